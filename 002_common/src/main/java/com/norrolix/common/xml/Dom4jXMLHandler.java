/*
 * Parses XML from a file name, a stream or a reader into a dom4j Document, through one lazily
 * created shared instance. Each parse builds a fresh SAXReader with external general and parameter
 * entities turned off where the parser allows it, then returns the Document typed as Object, so
 * callers cast it back to org.dom4j.Document. A dom4j DocumentException is rethrown as
 * XMLException with the same message and cause.
 */
package com.norrolix.common.xml;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 基于DOM4J的XML处理操作
 */
class Dom4jXMLHandler implements XMLHandler {

    private static Dom4jXMLHandler xmlHandler = null;

    private Dom4jXMLHandler() {
    }

    /**
     * 获取XMLHandler实例
     *
     * @return XMLHandler实例
     */
    protected final static XMLHandler getInstance() {
        // The instance is created on the first call and the same one is returned afterward.
        if (null == xmlHandler) {
            xmlHandler = new Dom4jXMLHandler();
        }
        return xmlHandler;
    }

    /**
     * 创建不解析外部实体的SAXReader
     *
     * @return SAXReader
     */
    private static SAXReader createReader() {
        SAXReader xmlReader = new SAXReader();
        try {
            // If the SAX parser rejects either feature, the catch keeps the reader's defaults and
            // parsing still goes ahead.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // 解析器不支持时保持默认设置
        }
        return xmlReader;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.norrolix.common.xml.XMLHandler#parse(java.lang.String)
     */
    @Override
    public final Object parse(String fileName) throws XMLException {
        Document doc = null;
        // A new reader for each call, so no parser state carries over from one parse to the next.
        SAXReader xmlReader = createReader();
        try {
            // The string is taken as a file path, resolved against the working directory when it
            // is not absolute.
            doc = xmlReader.read(new File(fileName));
            return doc;
        } catch (DocumentException de) {
            throw new XMLException(de.getMessage(), de);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.norrolix.common.xml.XMLHandler#parse(java.io.InputStream)
     */
    @Override
    public final Object parse(InputStream is) throws XMLException {
        Document doc = null;
        SAXReader xmlReader = createReader();
        try {
            doc = xmlReader.read(is);
            return doc;
        } catch (DocumentException de) {
            throw new XMLException(de.getMessage(), de);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.norrolix.common.xml.XMLHandler#parse(java.io.Reader)
     */
    @Override
    public final Object parse(Reader reader) throws XMLException {
        Document doc = null;
        SAXReader xmlReader = createReader();
        try {
            doc = xmlReader.read(reader);
            return doc;
        } catch (DocumentException de) {
            throw new XMLException(de.getMessage(), de);
        }
    }

}
