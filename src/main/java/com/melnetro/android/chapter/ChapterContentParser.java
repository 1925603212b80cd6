/*
 * Collects the text of the status, message and ChapterContent elements from a SAX stream, then
 * turns the content into display text. The SAX callbacks run first: startElement picks which field
 * receives characters, characters stores or appends the text, and endElement stops collection.
 * getResult is called after parsing ends and builds a ChapterContentResult from the three
 * collected fields. It decodes the content by ROT13, then Base64, then UTF-8.
 */
package com.melnetro.android.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.fetchutil.Rot13Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 *ChapterContentHandler的实现类，用于cdn接口的请求
 */
public class ChapterContentParser extends ChapterContentHandler {
    private String TAG = "ChapterContentCdnParser";

    /**
     * Stays null until ChapterContent text arrives; a null value makes buildResult return empty
     * content.
     */
    private String content = null;
    /**
     * Which element's text is being collected: 1 status, 2 message, 3 ChapterContent, 0 outside
     * all of them.
     */
    private int parseState = 0;
    private String resultStatus = "";
    private String mMessage = "";


    @Override
    public Object getResult() {

        // Builds a fresh result on each call from the fields gathered so far, so it is meant to be
        // called only after parsing finishes.
        return buildResult();
    }

    public ChapterContentParser(Context context) {

    }

    @Override
    public void startDocument() {
        try {
            super.startDocument();

        } catch (SAXException e) {

        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        try {
            super.startDocument();

            if ("ChapterContent".equals(localName)) {
                parseState = 3;
            } else if ("status".equals(localName)) {
                parseState = 1;

            } else if ("message".equals(localName)) {
                parseState = 2;
            }

        } catch (SAXException e) {

        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            super.characters(ch, start, length);

            String tempString = new String(ch, start, length);
            if (!TextUtils.isEmpty(tempString)) {
                switch (parseState) {
                    case 1:
                        resultStatus = tempString;
                        break;
                    case 2:
                        mMessage = tempString;
                        break;
                    case 3:
                        // A parser may split one element's text across several characters calls,
                        // so chunks of the content are joined rather than replaced.
                        if (content == null) {
                            content = tempString;
                        } else {
                            content = content + tempString;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        super.endElement(uri, localName, qName);
        // Resetting to 0 keeps whitespace between elements out of status, message and content.
        parseState = 0;

    }

    public ChapterContentResult buildResult() {
        String tempContent = "";


        ChapterContentResult chapterContentCdnResult = new ChapterContentResult();
        try {
            if (content != null && !TextUtils.isEmpty(content)) {
                // 先做ROT13解码
                tempContent = Rot13Utils.rot13(content);
                // 然后做BASE64解码
                byte[] data = Base64.decode(tempContent, Base64.DEFAULT);
                tempContent = new String(data, "UTF-8");
                // 去除前面可能存在的空格
                for (int i = 0; i < 10; i++) {
                    if (tempContent.charAt(0) == ' ' || tempContent.charAt(0) == '　') {
                        tempContent = tempContent.substring(1);
                    } else {
                        break;
                    }
                }
                // 加缩进
                tempContent = "　　" + BookFetchUtils.convertBrToNewlines(tempContent);
            } else {
                tempContent = "";
            }
        } catch (Exception e) {
            // Any decoding failure, such as malformed Base64, yields empty content, which
            // ChapterContentResult.isSuccess reports as failure; status and message are still
            // copied.
            tempContent = "";
        }

        chapterContentCdnResult.setContent(tempContent);
        chapterContentCdnResult.setStatus(resultStatus);
        chapterContentCdnResult.setMessage(mMessage);

        return chapterContentCdnResult;
    }
}
