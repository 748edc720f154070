/*
 * Push-style XML writing. Each start element is matched by writeEndElement, or all open elements
 * are closed by writeEndDocument, before flush and close. A cipher set here applies to the values
 * written after it, and getCipher lets a caller check it or restore it.
 */
package com.norrolix.common.xml;

import javax.crypto.Cipher;

/**
 * StAX writer of this package: the javax.xml.stream.XMLStreamWriter calls without checked
 * exceptions (failures are XMLException), plus optional encryption of values.
 */
public interface XMLStreamWriter {

    void close();

    void flush();

    String getPrefix(String uri);

    Object getProperty(String name);

    void setDefaultNamespace(String uri);

    void setPrefix(String prefix, String uri);

    void writeAttribute(String localName, String value);

    void writeAttribute(String prefix, String namespaceURI, String localName, String value);

    void writeAttribute(String namespaceURI, String localName, String value);

    void writeCData(String data);

    void writeCharacters(String text);

    void writeCharacters(char[] text, int start, int len);

    void writeComment(String data);

    void writeDTD(String dtd);

    void writeDefaultNamespace(String namespaceURI);

    void writeEmptyElement(String namespaceURI, String localName);

    void writeEmptyElement(String prefix, String localName, String namespaceURI);

    void writeEmptyElement(String localName);

    /**
     * As in StAX, this closes any start tags still open.
     */
    void writeEndDocument();

    void writeEndElement();

    void writeEntityRef(String name);

    void writeNamespace(String prefix, String namespaceURI);

    void writeProcessingInstruction(String target);

    void writeProcessingInstruction(String target, String data);

    /**
     * As in StAX, the declaration gets version 1.0.
     */
    void writeStartDocument();

    void writeStartDocument(String version);

    /**
     * As in StAX, the encoding only goes into the declaration. It does not change how the
     * underlying output encodes bytes.
     */
    void writeStartDocument(String encoding, String version);

    void writeStartElement(String localName);

    void writeStartElement(String namespaceURI, String localName);

    void writeStartElement(String prefix, String localName, String namespaceURI);

    void setCipher(Cipher cipher);

    Cipher getCipher();
}
