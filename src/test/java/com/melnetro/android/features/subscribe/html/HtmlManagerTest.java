/*
 * Checks the article template swap against StubServer. The article URL points at an index.html
 * under the app's files directory. A "tpl" action carrying an update time, the zip's URL and its
 * md5 records a pending download, and startDownload then fetches the zip in the background. Each
 * test polls the saved preference keys, which are empty again once the download has been handled,
 * and then reads the page on disk. The first test computes the sign from a direct fetch of the
 * same zip, so it matches what is served.
 */
package com.melnetro.android.features.subscribe.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.utils.PrefsUtils;
import com.melnetro.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Article template (job 8): the bundled page serves until the launch "tpl" action names a zip;
 * the zip is downloaded, checked against its md5, unpacked and swapped in. A zip whose md5 does
 * not match is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlManagerTest {

    /**
     * Both tests name this zip in their action. The first test also downloads it here to compute
     * its md5.
     */
    private static final String ZIP_URL = StubServer.BASE_URL + "/subscription/html/article.zip";

    private File index;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // This is the path HtmlManager must serve. It may be missing at first, which is why read
        // turns a missing file into "".
        index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "html/article/index.html");
    }

    @Test
    public void presetThenDownloadedTemplate() throws Exception {
        String url = HtmlManager.getArticleUrl();
        assertEquals("file://" + index.getAbsolutePath(), url);
        assertFalse(read(index).contains("server template"));

        // The sign is the md5 of the exact bytes the server returns, so the download's digest
        // check can pass.
        new HtmlPresetUpdater().handleAction("tpl", new JSONObject()
                .put("updatetime", "7").put("downUrl", ZIP_URL).put("sign", md5(download(ZIP_URL))));
        HtmlManager.startDownload();
        // The loop is bounded at 15 s. If the key never empties, the loop ends and the assertions
        // below fail, so the test does not hang.
        long end = System.currentTimeMillis() + 15000;
        // The download's keys are cleared just after the new page is swapped in.
        while (!PrefsUtils.getString(HtmlManager.ZIP_URL_KEY, "").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(read(index).contains("server template"));
        // After the swap, the same path holds the server's page, so the URL is unchanged.
        assertEquals("file://" + index.getAbsolutePath(), HtmlManager.getArticleUrl());
        assertEquals("", PrefsUtils.getString(HtmlManager.ZIP_URL_KEY, ""));
    }

    @Test
    public void zipWithWrongMd5IsDropped() throws Exception {
        HtmlManager.getArticleUrl();
        new HtmlPresetUpdater().handleAction("tpl", new JSONObject()
                .put("updatetime", "8").put("downUrl", ZIP_URL).put("sign", "0123456789abcdef0123456789abcdef"));
        HtmlManager.startDownload();
        long end = System.currentTimeMillis() + 15000;
        // This test waits on the md5 key instead of the URL key, and then requires both keys to be
        // empty.
        while (!PrefsUtils.getString(HtmlManager.ZIP_MD5_KEY, "").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("", PrefsUtils.getString(HtmlManager.ZIP_URL_KEY, ""));
        assertEquals("", PrefsUtils.getString(HtmlManager.ZIP_MD5_KEY, ""));
        // The page at index is still the bundled one.
        assertFalse(read(index).contains("server template"));
    }

    private static String read(File file) throws Exception {
        // A missing file reads as "", so the contains checks give false instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** What the launch server publishes as the zip's sign. */
    private static String md5(byte[] bytes) throws Exception {
        // Signum 1 makes the digest a positive number. %032x pads with leading zeros, so a digest
        // whose first byte is 0x0a prints "0a…" and not "a…", giving the 32 hex digits the sign
        // needs.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop. With a non-empty buffer it
            // blocks rather than return 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
