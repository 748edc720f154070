/*
 * Reads XML with the JDK's DOM parser and javax.xml.xpath, handing org.w3c.dom nodes around as
 * Object. A DocumentBuilder and an XPath are built lazily on first use and kept in fields, so
 * every parse and every query on one instance reuse them. The parse methods turn a file, stream,
 * reader or string into a Document, getRootElement gives its top element, and the query methods
 * work on those nodes. Parse errors become XMLException, while an XPath expression error is
 * printed and gives null or an empty list.
 */
package com.norrolix.common.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class JdkXMLReader implements XMLReader {

    private DocumentBuilder documentBuilder;

    private XPath xpath;

    private DocumentBuilder getDocumentBuilder() {
        // The builder is built once per instance; a ParserConfigurationException while building it
        // becomes XMLException.
        if (documentBuilder == null) {
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // 禁止解析外部实体
                try {
                    // Turns off external general and parameter entities and external DTD loading so
                    // parsing never loads outside content.
                    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    // The three calls share one try, so if one feature is rejected the calls after
                    // it are skipped, yet the builder is still created with the settings made so
                    // far.
                    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException ignored) {
                    // 解析器不支持时保持默认设置
                }
                documentBuilder = documentBuilderFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                throw new XMLException(e);
            }
        }
        return documentBuilder;
    }

    private XPath getXPath() {
        // Created once and reused for every query on this instance.
        if (xpath == null) {
            XPathFactory xPathFactory = XPathFactory.newInstance();
            xpath = xPathFactory.newXPath();
        }
        return xpath;
    }

    @Override
    public String evaluate(Object item, String expression) {
        try {
            // Without a return type, evaluate gives the string value of the result, for a node set
            // the text of its first node. An invalid expression prints its stack trace and null is
            // returned.
            return getXPath().evaluate(expression, item);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object getNode(Object item, String expression) {
        // Runs the full node-set query and keeps its first node, so no match, or a bad expression,
        // gives null.
        List<Object> nodes = getNodeList(item, expression);
        if (nodes != null && nodes.size() > 0) {
            return nodes.get(0);
        }
        return null;
    }

    @Override
    public List<Object> getNodeList(Object item, String expression) {
        List<Object> result = new ArrayList<Object>();
        try {
            // NODESET makes the result a NodeList; an expression that yields a number or a string
            // throws XPathExpressionException instead, and the list comes back empty.
            NodeList nodeList = (NodeList) getXPath().evaluate(expression, item, XPathConstants.NODESET);
            int count = nodeList.getLength();
            for (int i = 0; i < count; i++) {
                result.add(nodeList.item(i));
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object getAttribute(Object element, String attributeName) {
        Element e = (Element) element;
        // Returns the Attr node, or null when the element has no attribute of that name.
        return e.getAttributeNode(attributeName);
    }

    @Override
    public String getAttributeName(Object attribute) {
        Attr attr = (Attr) attribute;
        return attr.getName();
    }

    @Override
    public String getAttributeValue(Object attribute) {
        Attr attr = (Attr) attribute;
        return attr.getValue();
    }

    @Override
    public String getAttributeValue(Object element, String attributeName) {
        Element e = (Element) element;
        // DOM's getAttribute returns an empty string, not null, when the attribute is missing.
        return e.getAttribute(attributeName);
    }

    @Override
    public List<Object> getAttributes(Object element) {
        Element e = (Element) element;
        // DOM gives no particular order for a NamedNodeMap, so this list need not follow source
        // order.
        NamedNodeMap attributes = e.getAttributes();
        int count = attributes.getLength();
        List<Object> result = new ArrayList<Object>(count);
        for (int i = 0; i < count; i++) {
            result.add(attributes.item(i));
        }
        return result;
    }

    @Override
    public List<Object> getChildNodes(Object element) {
        // Defaults to child elements only, leaving out text, comment and other nodes.
        return getChildNodes(element, false);
    }

    @Override
    public List<Object> getChildNodes(Object element, boolean all) {
        Element e = (Element) element;
        NodeList nodeList = e.getChildNodes();
        int count = nodeList.getLength();
        List<Object> result = new ArrayList<Object>(count);
        for (int i = 0; i < count; i++) {
            Node node = nodeList.item(i);
            // With all set to true, whitespace text between elements is kept as well: <a> <b/>
            // </a> gives three nodes instead of one.
            if (all || (node instanceof Element)) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public String getElementName(Object element) {
        Element e = (Element) element;
        return e.getTagName();
    }

    @Override
    public String getElementValue(Object element) {
        Element e = (Element) element;
        // Only the first child is examined. <a>x<b/>y</a> gives "x", while <a><b/>x</a> and an
        // empty element both give an empty string.
        Node node = e.getFirstChild();
        if (node != null && (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)) {
            return node.getTextContent();
        }
        return "";
    }

    @Override
    public Object getRootElement(Object document) {
        return ((Document) document).getDocumentElement();
    }

    @Override
    public Object parse(File file) throws XMLException {
        try {
            // Uses the one shared builder; each parse returns a new Document.
            return getDocumentBuilder().parse(file);
        } catch (SAXException e) {
            throw new XMLException(e);
        } catch (IOException e) {
            throw new XMLException(e);
        }
    }

    @Override
    public Object parse(InputStream is) throws XMLException {
        try {
            return getDocumentBuilder().parse(is);
        } catch (SAXException e) {
            throw new XMLException(e);
        } catch (IOException e) {
            throw new XMLException(e);
        }
    }

    @Override
    public Object parse(Reader reader) throws XMLException {
        try {
            // Wrapping the Reader in an InputSource makes the parser read characters directly, so
            // the encoding named in the XML declaration is not used to decode the input.
            return getDocumentBuilder().parse(new InputSource(reader));
        } catch (SAXException e) {
            throw new XMLException(e);
        } catch (IOException e) {
            throw new XMLException(e);
        }
    }

    @Override
    public Object parseString(String xmlText) throws XMLException {
        // In-memory text goes through the Reader path, with the same error handling.
        return parse(new StringReader(xmlText));
    }

}
