/*
 * Contract for parsing a chapter content stream with a given handler and returning that handler's
 * result.
 */
package com.melnetro.android.chapter;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 此接口用于章节内容的解析
 */
public interface ContentParser {
    Object parse(InputStream stream, ChapterContentHandler handler)
            throws ParserConfigurationException, SAXException, IOException;
}
