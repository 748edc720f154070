/*
 * Parses XML from a file, byte stream, character reader or string into a dom4j Document, returned
 * as a plain Object, and then reads it through XPath queries and element and attribute accessors.
 * Every accessor casts its Object argument back to a dom4j type, so callers must pass handles this
 * reader produced: a Document, Element, Attribute or other Node. Element text carrying the
 * attribute "_EncryptElementText_" set to true is passed through StringUtil.decrypt before it is
 * returned. Parse failures reach the caller as XMLException with the original exception as cause.
 */
package com.norrolix.common.xml;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;

public class Dom4jXMLReader implements XMLReader {

    public Object parse(File file) throws XMLException {
        return this.parse(file, null, null);
    }

    /**
     * A null encoding or namespaceUris leaves the SAXReader defaults; the namespace map is set on
     * the reader's own document factory as prefix-to-URI pairs for XPath.
     */
    public Object parse(File file, String encoding, Map<String, String> namespaceUris) throws XMLException {
        Document doc = null;
        SAXReader xmlReader = enhance(new SAXReader());
        if (encoding != null) {
            xmlReader.setEncoding(encoding);
        }
        if (namespaceUris != null) {
            xmlReader.getDocumentFactory().setXPathNamespaceURIs(namespaceUris);
        }
        try {
            doc = xmlReader.read(file);
            return doc;
        } catch (Exception ex) {
            throw new XMLException(ex.getMessage(), ex);
        }
    }

    /**
     * Unlike the File overload, this takes no encoding or namespace options.
     */
    public Object parse(InputStream is) throws XMLException {
        Document doc = null;
        SAXReader xmlReader = enhance(new SAXReader());
        try {
            doc = xmlReader.read(is);
            return doc;
        } catch (Exception ex) {
            throw new XMLException(ex.getMessage(), ex);
        }
    }

    public Object parse(Reader reader) throws XMLException {
        Document doc = null;
        SAXReader xmlReader = enhance(new SAXReader());
        try {
            doc = xmlReader.read(reader);
            return doc;
        } catch (Exception ex) {
            throw new XMLException(ex.getMessage(), ex);
        }
    }

    /**
     * Each new SAXReader gets external DTD loading and external general and parameter entities
     * switched off before any read, so parsing does not fetch outside resources named in the
     * document.
     */
    private SAXReader enhance(SAXReader xmlReader) {
        MiscUtil.execute(() -> {
            xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        });
        return xmlReader;
    }

    public Object parseString(String xmlText) throws XMLException {
        return this.parse(new StringReader(xmlText));
    }

    public Object getRootElement(Object document) {
        return ((Document) document).getRootElement();
    }

    /**
     * Returns the first XPath match, or null when item is null or nothing matches.
     */
    public Object getNode(Object item, String expression) {
        List<Object> nodes = getNodeList(item, expression);
        if (nodes != null && nodes.size() > 0) {
            Object node = nodes.get(0);
            return node;
        } else {
            return null;
        }

    }

    @SuppressWarnings("unchecked")
    public List<Object> getNodeList(Object item, String expression) {
        // A null item gives null, not an empty list.
        if (item == null) {
            return null;
        }
        Node node = (Node) item;
        // The expression is compiled again on each call and evaluated relative to node, so a
        // relative path like "child/name" starts at that node.
        XPath xpathSelector = DocumentHelper.createXPath(expression);
        List results = xpathSelector.selectNodes(node);
        return results;
    }

    public Object getParentNode(Object element) {
        Element e = (Element) element;
        return e.getParent();
    }

    public List<Object> getChildNodes(Object element) {
        return getChildNodes(element, false);
    }

    /**
     * Copies only the direct child elements into a new list, so editing the result does not change
     * the element; text and comment children are left out, and no children gives an empty list.
     */
    public List<Object> getChildNodes(Object element, boolean all) {
        Element e = (Element) element;
        List<Element> elements = e.elements();
        List<Object> res = new ArrayList<Object>();
        if (elements != null) {
            for (Element ele : elements) {
                res.add(ele);
            }
            return res;
        } else {
            return res;
        }

    }

    /**
     * Same copying pattern as getChildNodes, applied to the element's attributes.
     */
    public List<Object> getAttributes(Object element) {
        Element e = (Element) element;
        List<Attribute> attributes = e.attributes();
        List<Object> res = new ArrayList<Object>();
        if (attributes != null) {
            for (Attribute attribute : attributes) {
                res.add(attribute);
            }
            return res;
        } else {
            return res;
        }
    }

    /**
     * Returns the dom4j Attribute, or null when the element has none with that name.
     */
    public Object getAttribute(Object element, String attributeName) {
        Element e = (Element) element;
        return e.attribute(attributeName);
    }

    public String getAttributeName(Object attribute) {
        Attribute Attr = (Attribute) attribute;
        return Attr.getName();
    }

    public String getAttributeValue(Object attribute) {
        Attribute attr = (Attribute) attribute;
        return attr.getValue();
    }

    public String getAttributeValue(Object element, String attributeName) {
        Element e = (Element) element;
        return e.attributeValue(attributeName);
    }

    public String getElementName(Object element) {
        Element e = (Element) element;
        return e.getName();
    }

    /**
     * Encrypted text is decrypted whole; the Trim variant below trims before decrypting.
     */
    public String getElementValue(Object element) {
        Element e = (Element) element;
        if (isElementTextEncrypted(e)) {
            return StringUtil.decrypt(e.getText());
        }
        return e.getText();
    }

    public String getElementValueTrim(Object element) {
        Element e = (Element) element;
        if (isElementTextEncrypted(e)) {
            return StringUtil.decrypt(e.getTextTrim());
        }
        return e.getTextTrim();
    }

    /**
     * Only direct children named by expression are matched, not an XPath. If the matched child is
     * marked encrypted, its decrypted text is returned. Without a match the result is "".
     */
    public String getElementValue(Object element, String expression) {
        Element e = (Element) element;
        Iterator iterator = e.elementIterator(expression);
        String result = "";
        if (iterator.hasNext()) {
            Element titleElement = (Element) iterator.next();
            result = titleElement.getText();
            if (isElementTextEncrypted(titleElement)) {
                return StringUtil.decrypt(result);
            }
        }
        return result;
    }

    /**
     * The item may be a Document or any node below it.
     */
    public String evaluate(Object item, String expression) {
        // node.valueOf returns the string value of the XPath result, so "@id" on an element with
        // id="7" yields "7".
        Node node = (Node) item;
        return node.valueOf(expression);
    }

    private boolean isElementTextEncrypted(Element element) {
        // parseBoolean is true only for "true" in any case; a missing attribute gives null and
        // therefore false.
        return Boolean.parseBoolean(element.attributeValue("_EncryptElementText_"));
    }

}
