/*
 * Runs a namespace-aware SAX parse of a stream into a ChapterContentHandler and returns the
 * handler's result once the whole document has been read. A new factory and parser are made on
 * each call. External entity loading is switched off where the reader supports it, and exceptions
 * from parsing reach the caller.
 */
package com.melnetro.android.chapter;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlContentParser implements ContentParser {

    @Override
    public Object parse(InputStream stream, ChapterContentHandler handler)
            throws ParserConfigurationException, SAXException, IOException {

        SAXParserFactory factory = null;
        SAXParser parse = null;

        // 创建SAX解析器工厂实例
        factory = SAXParserFactory.newInstance();
        // Namespace-aware, so the handler's localName is filled on every parser
        factory.setNamespaceAware(true);
        // 得到SAX解析器实例
        parse = factory.newSAXParser();
        // 得到基础阅读器，用于解析
        XMLReader reader = parse.getXMLReader();

        // 禁止解析外部实体
        disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
        disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");

        reader.setContentHandler(handler);

        reader.parse(new InputSource(stream));

        return handler.getResult();
    }

    private static void disableFeature(XMLReader reader, String feature) {
        try {
            // Readers that reject the feature throw SAXException, which is swallowed so parsing
            // still proceeds with their defaults.
            reader.setFeature(feature, false);
        } catch (SAXException e) {
            // 解析器不支持该特性时忽略
        }
    }
}
