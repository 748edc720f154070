/*
 * Adapts a JDK StAX parser to the package's XMLStreamReader interface. It parses an InputStream, a
 * String, a file or a zipped file, each read through a 102400-char BufferedReader with external
 * entities turned off. For the stream and string sources, an anonymous reader subclass drops chars
 * outside the XML character ranges before the parser sees them. Navigation and name calls pass
 * straight through; attribute values and text go through getDecryptedString, which Base64-decodes
 * and decrypts them once setCipher has supplied a Cipher. Decryption happens at read time, so
 * setCipher may follow construction but must come before the first encrypted value is read.
 */
package com.norrolix.common.xml;

import com.norrolix.common.util.Base64;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Package-private; the checked XMLStreamException thrown by the wrapped parser is rethrown as
 * XMLException throughout.
 */
class JdkXMLStreamReader implements XMLStreamReader {

    /**
     * Parser that every navigation and getter call delegates to; each constructor sets it.
     */
    private javax.xml.stream.XMLStreamReader streamReader;

    /**
     * Kept because StAX close frees the parser but does not close its input source, so close
     * closes this reader itself.
     */
    private Reader reader;

    /**
     * Set only after the parser closes without error, so repeat calls to close return at once.
     */
    private boolean closed;
    // 解密
    private Cipher cipher;

    /**
     * Created by setCipher the first time a cipher is set, and used only while cipher is non-null.
     */
    private Base64 base64;

    /**
     * 是否过滤非法XML字符
     */
    private boolean stripNonValidXMLCharacters = true;

    /**
     * Decodes the stream with the named charset; an unknown charset or a parser setup failure is
     * caught below and rethrown as XMLException.
     */
    public JdkXMLStreamReader(InputStream is, String encoding) {
        try {
            XMLInputFactory xmlif = XMLInputFactory.newInstance();
            // 禁止解析外部实体
            xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            // When on, both read methods of the decoding reader filter chars before BufferedReader
            // fills its 102400-char buffer from them.
            if (stripNonValidXMLCharacters) {
                // Only tab, LF, CR, 0x20–0xD7FF, 0xE000–0xFFFD and the surrogate halves of
                // characters above 0xFFFF are kept; any other char is removed before the parser
                // sees it.
                reader = new BufferedReader(new InputStreamReader(is, encoding) {
                    // Single-char read: a removed char is replaced by reading again, so a run of n
                    // invalid chars costs n nested calls.
                    public int read() throws IOException {
                        char current = (char) super.read();
                        if (current == 0x9 || current == 0xA || current == 0xD
                                || (current >= 0x20 && current <= 0xD7FF)
                                || (current >= 0xE000 && current <= 0xFFFD)
                                || Character.isSurrogate(current)) {
                            return current;
                        } else {
                            return read();
                        }
                    }

                    public int read(char[] cbuf, int offset, int length)
                            throws IOException {
                        // Filters in place within cbuf[offset, offset+len), shifting kept chars
                        // left over each removed one.
                        int len = super.read(cbuf, offset, length);
                        int count = 0;
                        // The bound shrinks by count because each removal shifts the tail one slot
                        // left. Example: offset 0, cbuf holding a, 0x01, b and len 3. At i=1 the
                        // test fails, cbuf[2] is copied to cbuf[1], count becomes 1 and i drops
                        // back to 0. The loop then checks b at index 1, stops at bound 2 and
                        // returns 2.
                        for (int i = offset; i < offset + len - count; i++) {
                            char current = cbuf[i];
                            if (current == 0x9 || current == 0xA || current == 0xD
                                    || (current >= 0x20 && current <= 0xD7FF)
                                    || (current >= 0xE000 && current <= 0xFFFD)
                                    || Character.isSurrogate(current))
                                continue;
                            // A removed char in the last valid slot needs no shift, since nothing
                            // follows it.
                            if (i < offset + len - count - 1) {
                                System.arraycopy(cbuf, i + 1, cbuf, i,
                                        offset + len - count - 1 - i);
                            }
                            count++;
                            // Re-examines index i, which now holds the char shifted in from i+1.
                            i--;
                        }
                        // Returns only the number of chars kept, so callers see a shorter read
                        // than the underlying one.
                        return len - count;
                    }
                }, 102400);
            } else {
                reader = new BufferedReader(new InputStreamReader(is, encoding), 102400);
            }

            // 设置解析器
            streamReader = xmlif.createXMLStreamReader(reader);
            closed = false;

        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * Takes an Object but casts it to String; a non-String argument fails the cast and is rethrown
     * as XMLException.
     */
    public JdkXMLStreamReader(Object xmlString) {
        try {
            XMLInputFactory xmlif = XMLInputFactory.newInstance();
            xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

            if (stripNonValidXMLCharacters) {
                // Same filtering as the stream constructor, applied to the string's chars.
                reader = new BufferedReader(new StringReader((String) xmlString) {
                    public int read() throws IOException {
                        char current = (char) super.read();
                        if (current == 0x9 || current == 0xA || current == 0xD
                                || (current >= 0x20 && current <= 0xD7FF)
                                || (current >= 0xE000 && current <= 0xFFFD)
                                || Character.isSurrogate(current)) {
                            return current;
                        } else {
                          return read();
                        }
                    }

                    public int read(char[] cbuf, int offset, int length)
                            throws IOException {
                        int len = super.read(cbuf, offset, length);
                        int count = 0;
                        for (int i = offset; i < offset + len - count; i++) {
                            char current = cbuf[i];
                            if (current == 0x9 || current == 0xA || current == 0xD
                                    || (current >= 0x20 && current <= 0xD7FF)
                                    || (current >= 0xE000 && current <= 0xFFFD)
                                    || Character.isSurrogate(current))
                                continue;
                            if (i < offset + len - count - 1) {
                                System.arraycopy(cbuf, i + 1, cbuf, i,
                                        offset + len - count - 1 - i);
                            }
                            count++;
                            i--;
                        }
                        return len - count;
                    }
                }, 102400);
            } else {
                reader = new BufferedReader(new StringReader((String) xmlString), 102400);
            }

            // 设置解析器
            streamReader = xmlif.createXMLStreamReader(reader);
            closed = false;

        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * No charset is given, so bytes are decoded with the platform default charset; no character
     * filtering is applied.
     */
    JdkXMLStreamReader(String fileName) {
        try {
            XMLInputFactory xmlif = XMLInputFactory.newInstance();
            xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)), 102400);
            streamReader = xmlif.createXMLStreamReader(reader);
            closed = false;
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * Like the one-argument file constructor but with an explicit charset; still unfiltered.
     */
    JdkXMLStreamReader(String fileName, String encoding) {
        try {
            XMLInputFactory xmlif = XMLInputFactory.newInstance();
            xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding), 102400);
            streamReader = xmlif.createXMLStreamReader(reader);
            closed = false;
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * With compress set, the file is read as a zip archive; otherwise it is read as plain text in
     * the given charset.
     */
    JdkXMLStreamReader(String fileName, String encoding, boolean compress) {
        try {
            XMLInputFactory xmlif = XMLInputFactory.newInstance();
            xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            if (compress) {
                ZipInputStream zis = new ZipInputStream(
                        new FileInputStream(fileName));
                // Opens the first entry so that its bytes, not the archive headers, feed the
                // parser; later entries are never reached.
                zis.getNextEntry();
                reader = new BufferedReader(new InputStreamReader(zis, encoding), 102400);
            } else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding), 102400);
            }

            streamReader = xmlif.createXMLStreamReader(reader);
            closed = false;

        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * Closes the parser first, then the reader. An IOException from the reader is printed and the
     * object still counts as closed, while a StAX failure is rethrown and leaves closed false.
     */
    public void close() {
        if (closed) {
            return;
        }

        try {
            streamReader.close();
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            closed = true;

        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public int getAttributeCount() {
        return streamReader.getAttributeCount();
    }

    public String getAttributeLocalName(int index) {
        return streamReader.getAttributeLocalName(index);
    }

    public String getAttributeNamespace(int index) {
        return streamReader.getAttributeNamespace(index);
    }

    public String getAttributePrefix(int index) {
        return streamReader.getAttributePrefix(index);
    }

    public String getAttributeType(int index) {
        return streamReader.getAttributeType(index);
    }

    /**
     * Returns the decrypted value when a cipher is set, so callers receive plaintext.
     */
    public String getAttributeValue(String namespaceURI, String localName) {
        return this.getDecryptedString(streamReader.getAttributeValue(namespaceURI, localName));
    }

    public String getAttributeValue(int index) {
        return this.getDecryptedString(streamReader.getAttributeValue(index));
    }

    public String getCharacterEncodingScheme() {
        return streamReader.getCharacterEncodingScheme();
    }

    /**
     * getElementText concatenates the text up to the end tag, and the whole result is decrypted as
     * one Base64 value.
     */
    public String getElementText() {
        try {
            return this.getDecryptedString(streamReader.getElementText());
        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public String getEncoding() {
        return streamReader.getEncoding();
    }

    public int getEventType() {
        return streamReader.getEventType();
    }

    public String getLocalName() {
        return streamReader.getLocalName();
    }

    public int getNamespaceCount() {
        return streamReader.getNamespaceCount();
    }

    public String getNamespacePrefix(int index) {
        return streamReader.getNamespacePrefix(index);
    }

    public String getNamespaceURI(String prefix) {
        return streamReader.getNamespaceURI(prefix);
    }

    public String getNamespaceURI(int index) {
        return streamReader.getNamespaceURI(index);
    }

    public String getNamespaceURI() {
        return streamReader.getNamespaceURI();
    }

    public String getPIData() {
        return streamReader.getPIData();
    }

    public String getPITarget() {
        return streamReader.getPITarget();
    }

    public String getPrefix() {
        return streamReader.getPrefix();
    }

    public Object getProperty(String name) {
        return streamReader.getProperty(name);
    }

    /**
     * With a cipher set, the current event's whole text must be one Base64-encoded ciphertext for
     * decryption to succeed.
     */
    public String getText() {
        return this.getDecryptedString(streamReader.getText());
    }

    public char[] getTextCharacters() {
        // Returns a new array built from the decrypted string, not the parser's own buffer.
        char[] chars = streamReader.getTextCharacters();
        return this.getDecryptedString(new String(chars)).toCharArray();
    }

    public int getTextCharacters(int sourceStart, char[] target,
                                 int targetStart, int length) {
        try {
            return streamReader.getTextCharacters(sourceStart, target,
                    targetStart, length);
        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public int getTextLength() {
        return streamReader.getTextLength();
    }

    public int getTextStart() {
        return streamReader.getTextStart();
    }

    public String getVersion() {
        return streamReader.getVersion();
    }

    public boolean hasName() {
        return streamReader.hasName();
    }

    public boolean hasNext() {
        try {
            return streamReader.hasNext();
        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public boolean hasText() {
        return streamReader.hasText();
    }

    public boolean isAttributeSpecified(int index) {
        return streamReader.isAttributeSpecified(index);
    }

    public boolean isCharacters() {
        return streamReader.isCharacters();
    }

    public boolean isEndElement() {
        return streamReader.isEndElement();
    }

    public boolean isStandalone() {
        return streamReader.isStandalone();
    }

    public boolean isStartElement() {
        return streamReader.isStartElement();
    }

    public boolean isWhiteSpace() {
        return streamReader.isWhiteSpace();
    }

    /**
     * Advances the parser one event; a parse error, including one on malformed input, surfaces as
     * XMLException.
     */
    public int next() {
        try {
            return streamReader.next();
        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public int nextTag() {
        try {
            return streamReader.nextTag();
        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public void require(int type, String namespaceURI, String localName) {
        try {
            streamReader.require(type, namespaceURI, localName);
        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public boolean standaloneSet() {
        return streamReader.standaloneSet();
    }

    /**
     * Null and empty values pass through unchanged. With a cipher, the value is Base64-decoded,
     * run through doFinal and read as UTF-8, the inverse of the writer's getEncryptedString.
     * doFinal resets the cipher to its initialised state after each call, so one instance serves
     * every value. Any failure becomes XMLException.
     */
    private String getDecryptedString(String value) {
        if (value == null || value.length() == 0)
            return value;

        if (cipher != null) {
            byte[] bytes = base64.decode(value);
            try {
                return new String(cipher.doFinal(bytes), "UTF-8");
            } catch (Exception e) {
                throw new XMLException(e);
            }
        }

        return value;
    }

    /**
     * The cipher must already be initialised for decryption; it applies to every value read after
     * this call.
     */
    public void setCipher(Cipher cipher) {
        this.cipher = cipher;

        if (base64 == null) {
            base64 = Base64.newInstance();
        }
    }

    public boolean isStripNonValidXMLCharacters() {
        return stripNonValidXMLCharacters;
    }

    public void setStripNonValidXMLCharacters(boolean stripNonValidXMLCharacters) {
        this.stripNonValidXMLCharacters = stripNonValidXMLCharacters;
    }
}
