/*
 * Builds and edits W3C DOM documents behind an interface typed on Object, casting each argument to
 * the DOM type it needs, and serializes them with the JDK transformer API. createDocument,
 * addChildElement, addComment and importNode return DOM nodes that later calls and the write and
 * toXML overloads take back. Every output path, whether string, file or stream, ends in the
 * private write that configures one Transformer. Overloads without an encoding use UTF-8. Parser,
 * I/O, encoding and transformer failures are rethrown as XMLException.
 */
package com.norrolix.common.xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * @ClassName: JdkXMLWriter
 * @Description: xml文件编写的具体实现类
 */
public class JdkXMLWriter implements XMLWriter {
    /**
     * Used by toXML(Object), write(Object, File) and write(Object, OutputStream), each of which
     * forwards to its overload that takes an encoding.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * 创建一个新文档对象
     *
     * @return 新的文档对象
     */
    public Object createDocument() {
        try {
            // A new factory and builder are made per call, and the returned document has no root
            // yet; callers add one with addChildElement(document, name).
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            return documentBuilder.newDocument();
        } catch (ParserConfigurationException e) {
            throw new XMLException(e);
        }
    }

    /**
     * 增加XML元素的属性值
     *
     * @param element XMLHandler中指定的元素类型
     * @param name    属性名称
     * @param value   属性值
     */
    public void addAttribute(Object element, String name, String value) {
        Element e = (Element) element;
        // setAttribute replaces any attribute already on the element with that name, so
        // addAttribute never adds a duplicate and behaves the same as setAttribute below.
        e.setAttribute(name, value);
    }

    /**
     * 修改XML元素的属性值
     *
     * @param element XMLHandler中指定的元素类型
     * @param name    属性名称
     * @param value   属性值
     */
    public void setAttribute(Object element, String name, String value) {
        Element e = (Element) element;
        e.setAttribute(name, value);
    }

    /**
     * 增加XML元素的子元素
     *
     * @param parent XMLHandler中指定的XML元素类型或XML文档类型
     * @param name   子元素的名称
     */
    public Object addChildElement(Object parent, String name) {
        Node node = (Node) parent;
        Document doc = null;
        // Passing the Document adds its root element; DOM allows only one, so a second root makes
        // appendChild throw a DOMException.
        if (node instanceof Document) {
            doc = (Document) node;
        } else {
            doc = node.getOwnerDocument();
        }
        Element newElement = doc.createElement(name);
        node.appendChild(newElement);
        return newElement;
    }

    /**
     * 增加XML注释
     */
    public Object addComment(Object parent, String comment) {
        Node n = (Node) parent;
        // A Document has no owner document of its own, so it is used directly, as in
        // addChildElement.
        Document doc = n instanceof Document ? (Document) n : n.getOwnerDocument();
        Comment c = doc.createComment(comment);
        n.appendChild(c);
        return c;
    }

    /**
     * 从其它文档中拷贝节点到当前文档
     *
     * @param document XML文档
     * @param node     此XML文档内的节点
     * @return 新节点对象
     */
    public Object importNode(Object document, Object node) {
        Document doc = (Document) document;
        // Deep import copies the whole subtree into doc, but the copy has no parent until it is
        // passed to addNode.
        return doc.importNode((Node) node, true);
    }

    /**
     * 增加节点
     */
    public void addNode(Object parent, Object child) {
        Node parentNode = (Node) parent;
        // The child must belong to this parent's document (use importNode first), or appendChild
        // throws; a child already in the tree is moved, not copied.
        parentNode.appendChild((Node) child);
    }

    /**
     * 删除节点
     */
    public void removeNode(Object node) {
        Node child = (Node) node;
        // The node must be attached: getParentNode returns null for a Document or a node not yet
        // added, and removeChild would then throw a NullPointerException.
        Node parent = child.getParentNode();
        parent.removeChild(child);
    }

    /**
     * 修改XML元素的属性名称
     *
     * @param attribute XMLHandler中指定的XML属性类型
     * @param name      修改后的属性名称
     */
    public void setAttributeName(Object attribute, String name) {
        Attr attr = (Attr) attribute;
        Element e = attr.getOwnerElement();
        String value = attr.getValue();
        // Renaming is done by removal and re-adding with the same value, so the Attr passed in
        // ends up detached and later edits to it do not reach the element; a name that already
        // exists on the element has its value overwritten.
        e.removeAttributeNode(attr);
        e.setAttribute(name, value);
    }

    /**
     * 修改XML元素的属性值
     *
     * @param attribute XMLHandler中指定的XML属性类型
     * @param value     修改后的属性值
     */
    public void setAttributeValue(Object attribute, String value) {
        Attr attr = (Attr) attribute;
        attr.setValue(value);
    }

    /**
     * 修改XML元素的值
     *
     * @param element XMLHandler中指定的XML元素类型
     * @param value   新设定的值
     */
    public void setElementValue(Object element, String value) {
        Element e = (Element) element;
        // setTextContent replaces every child of the element, including child elements, with a
        // single text node.
        e.setTextContent(value);
    }

    /**
     * 转换成XML字符串
     */
    public String toXML(Object document) throws XMLException {
        return toXML(document, DEFAULT_ENCODING);
    }

    /**
     * 转换成XML字符串
     */
    public String toXML(Object document, String encoding) throws XMLException {
        StringWriter stringWriter = new StringWriter();
        // No bytes are produced, so the encoding only changes the value named in the XML
        // declaration.
        write(document, new StreamResult(stringWriter), encoding);
        return stringWriter.toString();
    }

    /**
     * 将XML文档信息写入到特定文件中
     *
     * @param document XMLHandler中指定的XML文档类型
     * @throws XMLException
     */
    public void write(Object document, File file) throws XMLException {
        write(document, file, DEFAULT_ENCODING);
    }

    /**
     * 将XML文档信息写入到特定文件中
     *
     * @param document XMLHandler中指定的XML文档类型
     * @throws XMLException
     */
    public void write(Object document, File file, String encoding) throws XMLException {
        try {
            // Parent directories are not created; a missing directory makes createNewFile throw an
            // IOException, which becomes XMLException.
            if (!file.exists()) {
                file.createNewFile();
            }
            write(document, new FileOutputStream(file), encoding);
        } catch (FileNotFoundException e) {
            throw new XMLException(e);
        } catch (IOException e) {
            throw new XMLException(e);
        }
    }

    /**
     * 将XML文档信息写入到特定输出流中
     *
     * @param document XMLHandler中指定的XML文档类型
     * @param os       指定的输出流
     * @throws XMLException
     */
    public void write(Object document, OutputStream os) throws XMLException {
        write(document, os, DEFAULT_ENCODING);
    }

    /**
     * 将XML文档信息写入到特定输出流中
     *
     * @param document XMLHandler中指定的XML文档类型
     * @param os       指定的输出流
     * @throws XMLException
     */
    public void write(Object document, OutputStream os, String encoding) throws XMLException {
        try {
            // The encoding sets both the writer's charset and the declared encoding; an unknown
            // name fails here before anything is written.
            write(document, new StreamResult(new BufferedWriter(new OutputStreamWriter(os, encoding))), encoding);
        } catch (UnsupportedEncodingException e) {
            throw new XMLException(e);
        }

        try {
            // The caller's stream is closed after a successful write, so it cannot be written to
            // again; close failures are ignored.
            os.close();
        } catch (IOException e) {
            // 忽略关闭异常
        }
    }

    private void write(Object document, StreamResult streamResult, String encoding) {
        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            try {
                // indent-number sets the number of spaces per indent level when INDENT is on; a
                // factory that does not know this attribute throws IllegalArgumentException, so
                // output is then indented with that factory's default.
                transformerFactory.setAttribute("indent-number", 2);
            } catch (RuntimeException e) {
                // 不支持该属性时忽略
            }
            Transformer transformer = transformerFactory.newTransformer();
            Properties p = new Properties();
            p.setProperty(OutputKeys.ENCODING, encoding);
            p.setProperty(OutputKeys.INDENT, "yes");
            p.setProperty(OutputKeys.STANDALONE, "yes");
            transformer.setOutputProperties(p);
            // The JDK transformer takes standalone for a DOM source from the document itself.
            ((Document) document).setXmlStandalone(true);
            transformer.transform(new DOMSource((Document) document), streamResult);
        } catch (TransformerConfigurationException e) {
            throw new XMLException(e);
        } catch (TransformerFactoryConfigurationError e) {
            throw new XMLException(e);
        } catch (TransformerException e) {
            throw new XMLException(e);
        }
    }
}
