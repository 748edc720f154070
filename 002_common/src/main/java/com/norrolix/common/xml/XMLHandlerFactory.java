package com.norrolix.common.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

/**
 * @ClassName: XMLHandlerFactory
 * @Description: 一个用于创建{@link XMLHandler}的工厂
 */
public final class XMLHandlerFactory {

    /**
     * 构建 XMLReader
     *
     * @return {@link XMLReader} 类型的实例
     */
    public static XMLReader getXMLReader() {
        // Every getter here returns a new instance, except getXMLHandler, which returns a shared
        // one.
        return new JdkXMLReader();
    }

    /**
     * 构建 dom4j 的 XMLReader
     *
     * @return {@link Dom4jXMLReader} 类型的实例
     */
    public static XMLReader getDom4jXMLReader() {
        return new Dom4jXMLReader();
    }


    /**
     * 构建 XMLWriter
     *
     * @return {@link XMLWriter} 类型的实例
     */
    public static XMLWriter getXMLWriter() {
        return new JdkXMLWriter();
    }

    /**
     * 构建 XMLStreamReader，输入为流
     *
     * @return 返回 XMLStreamReader 对象的实例
     */
    public static XMLStreamReader getXMLStreamReader(InputStream inputStream, String encoding) {
        // Reads the stream with the given encoding.
        return new JdkXMLStreamReader(inputStream, encoding);
    }

    /**
     * 构建XMLStreamReader，输入为字符串
     *
     * @return 返回 XMLStreamReader 对象的实例
     */
    public static XMLStreamReader getXMLStreamReader(Object xmlString) {
        // Takes an Object rather than a String, so this overload is not confused with
        // getXMLStreamReader(String fileName).
        return new JdkXMLStreamReader(xmlString);
    }


    /**
     * 构建XMLStreamWriter，输入为流
     */
    public static XMLStreamWriter getXMLStreamWriter(OutputStream outputStream, String encoding) {
        return new JdkXMLStreamWriter(outputStream, encoding);
    }

    /**
     * 构建 XMLStreamReader，输入为文本文件
     */
    public static XMLStreamReader getXMLStreamReader(String fileName) {
        // A String argument is treated as a file name, not XML text; use the Object overload to
        // parse text.
        return new JdkXMLStreamReader(fileName);
    }

    /**
     * 构建 XMLStreamReader，输入为文本文件
     */
    public static XMLStreamReader getXMLStreamReader(String fileName, String encoding) {
        return new JdkXMLStreamReader(fileName, encoding);
    }

    /**
     * 构建 XMLStreamReader，输入为文本文件
     */
    public static XMLStreamReader getXMLStreamReader(String fileName, String encoding, boolean compress) {
        return new JdkXMLStreamReader(fileName, encoding, compress);
    }

    /**
     * 构建 XMLStreamWriter，输出为文本文件
     */
    public static XMLStreamWriter getXMLStreamWriter(String fileName) {
        return new JdkXMLStreamWriter(fileName);
    }

    /**
     * 构建 XMLStreamWriter，输出为文本文件
     */
    public static XMLStreamWriter getXMLStreamWriter(String fileName, String encoding) {
        // Equivalent to the three-argument form with compress set to false.
        return new JdkXMLStreamWriter(fileName, encoding, false);
    }

    /**
     * 构建 XMLStreamWriter，输出为文本文件
     */
    public static XMLStreamWriter getXMLStreamWriter(String fileName, String encoding, boolean compress) {
        return new JdkXMLStreamWriter(fileName, encoding, compress);
    }


    /**
     * 构建 XMLHandler
     *
     * @return {@link XMLHandler} 类型的实例
     */
    public static XMLHandler getXMLHandler() {
        // Returns a single shared instance from getInstance, unlike the JDK-based readers and
        // writers above.
        return Dom4jXMLHandler.getInstance();
    }

    /**
     * 构建XMLStreamWriter，输出到字符串
     *
     * @return 返回 XMLStreamWriter 对象的实例
     */
    public static XMLStreamWriter getXMLStreamStringWriter(StringWriter stringWriter) {
        return new JdkXMLStreamWriter(stringWriter);
    }
}
