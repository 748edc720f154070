/*
 * Builds and edits dom4j documents that are handed around as plain Objects, and serializes them to
 * strings, files or output streams. Each method casts its arguments to dom4j types, so it expects
 * objects from this writer or from Dom4jXMLReader. setElementValue encrypts text through
 * StringUtil.encrypt when the element carries "_EncryptElementText_" set to true, which the reader
 * undoes on its side. File and stream output goes through one pretty-print path whose trimming and
 * line-break handling come from the constructor flags, and that path closes the stream it is
 * given.
 */
package com.norrolix.common.xml;

import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;

/**
 * Writer counterpart for dom4j objects. trim sets text trimming on output, and replaceWrap writes
 * platform line separators inside text and attribute values as &#xA; character references.
 */
public class Dom4jXMLWriter implements XMLWriter {

    /**
     * Passed to OutputFormat.setTrimText on each write.
     */
    private boolean trim;
    /**
     * When true, writes go through an XMLWriter subclass that rewrites line separators after
     * escaping.
     */
    private boolean replaceWrap;

    public Dom4jXMLWriter(boolean trim, boolean replaceWrap) {
        this.trim = trim;
        this.replaceWrap = replaceWrap;
    }

    public Object createDocument() {
        Document document = DocumentHelper.createDocument();
        return document;
    }

    public void addAttribute(Object element, String name, String value) {
        Element e = (Element) element;
        e.addAttribute(name, value);
    }

    /**
     * dom4j addAttribute replaces an existing attribute of the same name, so this behaves like
     * addAttribute.
     */
    public void setAttribute(Object element, String name, String value) {
        Element e = (Element) element;
        e.addAttribute(name, value);
    }

    public void removeAttribute(Object element, String name) {
        Element e = (Element) element;
        Attribute attribute = e.attribute(name);
        if (attribute != null) {
            e.remove(attribute);
        }
    }

    public void removeAttributes(Object element) {
        Element e = (Element) element;
        List attributes = e.attributes();
        // Counts down so removing an attribute does not shift entries not yet visited.
        for (int i = attributes.size() - 1; i >= 0; i--) {
            e.remove((Attribute) attributes.get(i));
        }
    }

    public Object addChildElement(Object parent, String name) {
        // Taking a Branch lets parent be a Document, where the new element becomes the root, or an
        // Element.
        Branch e = (Branch) parent;
        return e.addElement(name);
    }

    public Object addComment(Object parent, String comment) {
        // A document parent gets the comment at document level
        if (parent instanceof Document) {
            return ((Document) parent).addComment(comment);
        }
        Element e = (Element) parent;
        return e.addComment(comment);
    }

    public Object importNode(Object document, Object node) {
        return null;
    }

    public void addNode(Object parent, Object child) {
        Element parentNode = (Element) parent;
        // Only Element children are accepted; any other node type fails the cast.
        parentNode.add((Element) child);
    }

    public void removeNode(Object node) {
        Node theNode = (Node) node;
        // Detaches the node from its parent branch.
        theNode.getParent().remove(theNode);
    }

    /**
     * Removes only child elements, counting down; text and comment children stay.
     */
    public void removeChildNodes(Object node) {
        Element parent = (Element) node;
        List childNodes = parent.elements();
        for (int i = childNodes.size() - 1; i >= 0; i--) {
            parent.remove((Element) childNodes.get(i));
        }
    }

    public void setAttributeName(Object attribute, String name) {
        // Works through the Node interface, so any node type with a settable name is accepted.
        Node node = (Node) attribute;
        node.setName(name);
    }

    public void setAttributeValue(Object attribute, String value) {
        Node node = (Node) attribute;
        node.setText(value);
    }

    public void setElementValue(Object element, String value) {
        Element e = (Element) element;
        // Encrypts before setting, so the stored text is ciphertext when the element is marked.
        if (isElementTextEncrypted(e)) {
            value = StringUtil.encrypt(value);
        }
        e.setText(value);
    }

    public String toXML(Object document) throws XMLException {
        Document doc = (Document) document;
        return doc.asXML();
    }

    public String toXML(Object document, String encoding) throws XMLException {
        Document doc = (Document) document;
        // The encoding is set on the document itself and stays for later serializations.
        doc.setXMLEncoding(encoding);
        return doc.asXML();
    }

    public void write(Object document, File file) throws XMLException {
        write(document, file, "UTF-8");
    }

    /**
     * Creates a missing file first; FileOutputStream then truncates any existing content, and the
     * stream write closes it.
     */
    public void write(Object document, File file, String encoding) throws XMLException {
        try {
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

    public void write(Object document, OutputStream os) throws XMLException {
        write(document, os, "UTF-8");
    }

    public void write(Object document, OutputStream os, String encoding) throws XMLException {
        org.dom4j.io.XMLWriter output = null;
        try {
            OutputFormat format = OutputFormat.createPrettyPrint(); // 美化格式
            // A null or empty encoding falls back to UTF-8.
            if (encoding == null || encoding.length() == 0) {
                encoding = "UTF-8";
            }
            format.setEncoding(encoding);
            format.setTrimText(trim);

            if (replaceWrap) {
                // Both escape hooks run standard escaping first and then replace each
                // System.lineSeparator() with &#xA;; where the separator is "\n", text "a\nb" is
                // written as a&#xA;b.
                output = new org.dom4j.io.XMLWriter(os, format) {
                    @Override
                    protected String escapeAttributeEntities(String text) {
                        text = super.escapeAttributeEntities(text);
                        if (text.indexOf(System.lineSeparator()) > -1) {
                            text = text.replaceAll(System.lineSeparator(), "&#xA;");
                        }
                        return text;
                    }

                    @Override
                    protected String escapeElementEntities(String text) {
                        text = super.escapeElementEntities(text);
                        if (text.indexOf(System.lineSeparator()) > -1) {
                            text = text.replaceAll(System.lineSeparator(), "&#xA;");
                        }
                        return text;
                    }
                };
            } else {
                output = new org.dom4j.io.XMLWriter(os, format);
            }

            output.write(document);
        } catch (Exception io) {
            throw new XMLException(io.getMessage(), io);
        } finally {
            // Closes both the dom4j writer and the passed stream, so a caller's stream is closed
            // even on success; failures while closing are only printed.
            try {
                if (output != null) {
                    output.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isElementTextEncrypted(Element element) {
        return Boolean.parseBoolean(element.attributeValue("_EncryptElementText_"));
    }

}
