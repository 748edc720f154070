/*
 * Builds, edits and writes dom4j documents through an API typed as Object. Callers get a Document
 * from createDocument, add a root with setRootElement, then add children, attributes and comments
 * to the returned elements, and finally output it with writeToFile, writeToStream or toXML. Each
 * method casts its arguments to the dom4j type it needs, so passing the wrong kind of node fails
 * with ClassCastException. One shared instance comes from getInstance. Write failures become
 * XMLException carrying a localized message from Messages, logged at debug level first.
 */
package com.norrolix.common.xml;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;

/**
 * 基于DOM4J的XML实体写操作
 */
class Dom4jXMLSaver implements XMLSaver {

    private static final Log log = LogFactory.getLog(Dom4jXMLSaver.class);

    private static Dom4jXMLSaver xmlWriter = null;

    private Dom4jXMLSaver() {
    }

    /**
     * 获取XMLSaver实例
     *
     * @return XMLSaver实例
     */
    protected final static XMLSaver getInstance() {
        // The instance is created on the first call and reused after that.
        if (null == xmlWriter) {
            xmlWriter = new Dom4jXMLSaver();
        }
        return xmlWriter;
    }

    /**
     * 创建XML
     *
     * @return XML文档对象
     */
    public final Object createDocument() {
        Document document = DocumentHelper.createDocument();
        return document;
    }

    /**
     * 设置XML根元素
     *
     * @param document
     *            文档对象
     * @param root
     *            元素名
     * @return XML文档对象
     */
    public final Object setRootElement(Object document, String root) {
        Document doc = (Document) document;
        // Returns the new root Element, which is what addChildElement and addAttribute then take
        // as their first argument.
        return doc.addElement(root);
    }

    /**
     * 根据文档获取根元素
     *
     * @param document
     *            文档对象
     * @return 根元素
     */
    public final Object getRootElement(Object document) {
        Document doc = (Document) document;
        // Null when no root has been set on the document yet.
        return doc.getRootElement();
    }

    /**
     * 新增节点
     *
     * @param parent
     *            父节点元素
     * @param child
     *            节点名
     * @return 节点元素
     */
    public final Object addChildElement(Object parent, String child) {
        Element e = (Element) parent;
        return e.addElement(child);
    }

    /**
     * 新增注释
     *
     * @param parent
     *            父节点对象
     * @param comment
     *            注释内容
     * @return 注释节点对象
     */
    public Object addComment(Object parent, String comment) {
        // A comment may sit at document level, outside the root, so a Document is accepted here;
        // anything else must be an Element.
        if (parent instanceof Document) {
            return ((Document) parent).addComment(comment);
        } else {
            Element e = (Element) parent;
            return e.addComment(comment);
        }
    }

    /**
     * 新增属性
     *
     * @param element
     *            节点对象
     * @param attribute
     *            属性名
     * @param value
     *            属性值
     */
    public final void addAttribute(Object element, String attribute, String value) {
        Element e = (Element) element;
        e.addAttribute(attribute, value);
    }

    /**
     * 修改属性名
     *
     * @param attribute
     *            属性对象
     * @param name
     *            属性名
     */
    public final void changeAttributeName(Object attribute, String name) {
        // The argument is cast to the general Node type rather than Attribute, so the rename goes
        // to whatever dom4j node class is passed.
        Node node = (Node) attribute;
        node.setName(name);
    }

    /**
     * 变更属性值
     *
     * @param attribute
     *            属性对象
     * @param value
     *            属性值
     */
    public final void changeAttributeValue(Object attribute, String value) {
        Node node = (Node) attribute;
        // For a dom4j Attribute, setText replaces the attribute's value.
        node.setText(value);
    }

    /**
     * 变更元素值
     *
     * @param element
     *            节点元素
     * @param expression
     *            XPath表达式
     * @param value
     *            节点值
     */
    public final void changeElementValue(Object element, String expression, String value) {
        Element e = (Element) element;
        // Despite the parameter name, elementIterator matches direct children by element name and
        // evaluates no XPath. Only the first match is changed, and no match leaves the element
        // untouched.
        Iterator iterator = e.elementIterator(expression);
        if (iterator.hasNext()) {
            Element titleElement = (Element) iterator.next();
            titleElement.setText(value);
        }
    }

    /**
     * 删除节点
     *
     * @param node
     *            节点
     */
    @Override
    public void removeNode(Object node) {
        Node theNode = (Node) node;
        // Detaches the node from its parent element; for a node whose getParent() is null, such as
        // a root element or a node already removed, this throws NullPointerException.
        theNode.getParent().remove(theNode);
    }

    /**
     * 删除节点属性
     *
     * @param element
     *            节点元素
     * @param property
     *            节点属性
     */
    @Override
    public void removeText(Object element, String property) {
        Element e = (Element) element;
        // Removes the first direct child element with this name, along with its whole subtree; any
        // other children with the same name stay.
        Iterator iterator = e.elementIterator(property);
        if (iterator.hasNext()) {
            Element titleElement = (Element) iterator.next();
            e.remove(titleElement);
        }
    }

    /**
     * 保存节点值
     *
     * @param element
     *            节点元素
     * @param value
     *            节点值
     */
    public final void setElementValue(Object element, String value) {
        Element e = (Element) element;
        // Replaces the element's text content.
        e.setText(value);
    }

    /**
     * 写XML文档到文件系统
     *
     * @param document
     *            文档对象
     * @param fileName
     *            要保存的文件
     * @param encode
     *            字符编码
     */
    public final void writeToFile(Object document, String fileName, String encode) {
        org.dom4j.io.XMLWriter output = null;
        String encoding = encode;
        try {
            OutputFormat format = OutputFormat.createPrettyPrint();
            // A null or empty encoding falls back to UTF-8; the chosen value sets both the XML
            // declaration and the byte encoding of the output.
            if (null == encoding || 0 == encoding.length()) {
                encoding = "UTF-8";
            }
            format.setEncoding(encoding);
            // FileOutputStream creates or truncates the file, and it throws FileNotFoundException
            // if the path is a directory or its parent folder is missing, which is caught below.
            output = new org.dom4j.io.XMLWriter(new FileOutputStream(new File(fileName)), format);
            output.write(document);
            // close flushes the pretty-printed output and closes the file stream.
            output.close();
        } catch (UnsupportedEncodingException uee) {
            // Both specific catches are IOException subclasses, so they sit ahead of the general
            // catch and each gets its own message key.
            String error = Messages.getMessage("error.resource.unsupportencoding", new Object[]{encoding});
            if (log.isDebugEnabled()) {
                log.debug(error);
            }
            throw new XMLException(error, uee);
        } catch (FileNotFoundException fnfe) {
            String error = Messages.getMessage("error.io.file.noexist", new Object[]{fileName});
            if (log.isDebugEnabled()) {
                log.debug(error);
            }
            throw new XMLException(error, fnfe);
        } catch (IOException io) {
            if (log.isDebugEnabled()) {
                log.debug(io.getMessage());
            }
            throw new XMLException(io.getMessage(), io);
        }
    }

    /**
     * 写XML文档到输出流
     *
     * @param document
     *            文档对象
     * @param os
     *            输出流
     * @param encode
     *            字符编码
     */
    @Override
    public void writeToStream(Object document, OutputStream os, String encode) throws XMLException {
        org.dom4j.io.XMLWriter output = null;
        String encoding = encode;
        try {
            OutputFormat format = OutputFormat.createPrettyPrint();
            if (null == encoding || 0 == encoding.length()) {
                encoding = "UTF-8";
            }
            format.setEncoding(encoding);
            // The caller's stream is wrapped directly, and closing the writer below closes os as
            // well, so the caller cannot write to it afterward.
            output = new org.dom4j.io.XMLWriter(os, format);
            output.write(document);
            output.close();
        } catch (UnsupportedEncodingException uee) {
            String error = Messages.getMessage("error.resource.unsupportencoding", new Object[]{encoding});
            if (log.isDebugEnabled()) {
                log.debug(error);
            }
            throw new XMLException(error, uee);
        } catch (IOException io) {
            if (log.isDebugEnabled()) {
                log.debug(io.getMessage());
            }
            throw new XMLException(io.getMessage(), io);
        }
    }

    /**
     * @see XMLSaver#toXML(Object)
     * @param document
     *            XML文档对象
     * @return XML字符串
     * @throws XMLException
     */
    @Override
    public String toXML(Object document) throws XMLException {
        Document doc = (Document) document;
        // The document is serialized with dom4j's default format, not the pretty-print format used
        // by the write methods, and returned as a string instead of being written out.
        return doc.asXML();
    }

}
