/*
 * Feeds hand-built chapter XML through XmlContentParser with a ChapterContentParser and checks the
 * resulting ChapterContentResult. Status 200 decodes the body into text with paragraph indentation
 * and line breaks. Status 20701004 marks an auth error with no content. The status is still read
 * when the XML is indented between tags.
 */
package com.melnetro.android.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.melnetro.android.fetchutil.Rot13Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

/**
 * Chapter content XML: the text is ROT13 over Base64 of UTF-8, with <br> for line breaks.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlContentParserTest {

    /**
     * Encodes the text the way the parser must undo it: UTF-8 bytes, then Base64 with NO_WRAP so
     * no newline enters the element text, then ROT13. A null text gives an empty ChapterContent
     * element.
     */
    private static ChapterContentResult parse(String status, String plainText) throws Exception {
        String encoded = plainText == null ? ""
                : Rot13Utils.rot13(Base64.encodeToString(plainText.getBytes("UTF-8"), Base64.NO_WRAP));
        // The message echoes the status, so the test can check that message and status each come
        // from their own element.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><status>" + status
                + "</status><message>msg " + status + "</message><ChapterContent>" + encoded
                + "</ChapterContent></result>";
        return parseXml(xml);
    }

    private static ChapterContentResult parseXml(String xml) throws Exception {
        return (ChapterContentResult) new XmlContentParser().parse(
                new ByteArrayInputStream(xml.getBytes("UTF-8")),
                new ChapterContentParser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void decodesChapterText() throws Exception {
        ChapterContentResult result = parse("200", "  第一章 开始<br>第二行");

        assertTrue(result.isSuccess());
        assertFalse(result.isAuthError());
        assertEquals("msg 200", result.getMessage());
        // The two leading spaces come back as two ideographic spaces (U+3000), and <br> comes back
        // as a newline, so one input checks both conversions.
        assertEquals("\u3000\u3000第一章 开始\n第二行", result.getContent());
    }

    @Test
    public void authErrorHasNoContent() throws Exception {
        ChapterContentResult result = parse("20701004", null);

        assertFalse(result.isSuccess());
        assertTrue(result.isAuthError());
        // Only 20701004 counts as an auth error here; the nearby code 20701006 does not.
        assertFalse(parse("20701006", null).isAuthError());
    }

    @Test
    public void readsTheStatusOfIndentedXml() throws Exception {
        // This XML has no ChapterContent element and has whitespace text between tags, and the
        // parser must still pick out status and message.
        ChapterContentResult result = parseXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n"
                + "    <status>20701004</status>\n    <message>ok</message>\n</result>\n");

        assertTrue(result.isAuthError());
        assertEquals("ok", result.getMessage());
    }
}
