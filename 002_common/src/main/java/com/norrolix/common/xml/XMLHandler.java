package com.norrolix.common.xml;

import java.io.InputStream;
import java.io.Reader;

/**
 * @ClassName: XMLHandler
 * @Description: xml文件解析处理器接口
 */
public interface XMLHandler {
    /**
     * 将文件内容解析成XML文档
     * @throws XMLException
     */
    public Object parse(String fileName) throws XMLException;
    /**
     * 从输入流中解析XML文档
     * @throws XMLException
     */
    public Object parse(InputStream is) throws XMLException;
    /**
     * 从reader流中解析XML文档
     * @throws XMLException
     */
    public Object parse(Reader reader) throws XMLException;
}
