/*
 * Pull-style XML reading. A caller loops on hasNext() and next(), branches on the returned event
 * type, and then reads names, attributes or text for the current event. Any cipher and the
 * stripping flag should be set before the values they affect are read.
 */
package com.norrolix.common.xml;

import javax.crypto.Cipher;

/**
 * StAX pull reader of this package: the javax.xml.stream.XMLStreamReader calls without checked
 * exceptions (failures are XMLException), plus optional decryption of values and stripping of
 * characters that XML forbids. Event types are the javax.xml.stream.XMLStreamConstants values.
 */
public interface XMLStreamReader {

    void close();

    int getAttributeCount();

    String getAttributeLocalName(int index);

    String getAttributeNamespace(int index);

    String getAttributePrefix(int index);

    String getAttributeType(int index);

    String getAttributeValue(String namespaceURI, String localName);

    String getAttributeValue(int index);

    String getCharacterEncodingScheme();

    /**
     * As in StAX, this is valid only on a START_ELEMENT and reads text up to the matching
     * END_ELEMENT.
     */
    String getElementText();

    String getEncoding();

    int getEventType();

    String getLocalName();

    int getNamespaceCount();

    String getNamespacePrefix(int index);

    String getNamespaceURI(String prefix);

    String getNamespaceURI(int index);

    String getNamespaceURI();

    String getPIData();

    String getPITarget();

    String getPrefix();

    Object getProperty(String name);

    String getText();

    char[] getTextCharacters();

    /**
     * As in StAX, this copies at most length characters from sourceStart into target and returns
     * how many were copied.
     */
    int getTextCharacters(int sourceStart, char[] target, int targetStart, int length);

    int getTextLength();

    int getTextStart();

    String getVersion();

    boolean hasName();

    boolean hasNext();

    boolean hasText();

    boolean isAttributeSpecified(int index);

    boolean isCharacters();

    boolean isEndElement();

    boolean isStandalone();

    boolean isStartElement();

    boolean isWhiteSpace();

    /**
     * Advances to the next event and returns its type.
     */
    int next();

    /**
     * As in StAX, this skips whitespace, comments and processing instructions to the next start or
     * end tag. Any other content is an error.
     */
    int nextTag();

    /**
     * As in StAX, a null namespace or local name matches anything, and a mismatch is an error.
     */
    void require(int type, String namespaceURI, String localName);

    boolean standaloneSet();

    void setCipher(Cipher cipher);

    boolean isStripNonValidXMLCharacters();

    void setStripNonValidXMLCharacters(boolean stripNonValidXMLCharacters);
}
