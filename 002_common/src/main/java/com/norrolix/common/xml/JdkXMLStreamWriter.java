/*
 * Adapts a JDK StAX writer to the package's XMLStreamWriter interface, writing to a StringWriter,
 * an OutputStream, a file, or a single-entry zip archive. Write calls delegate to the StAX writer
 * and rethrow exceptions as XMLException. Attribute values, CDATA, character data and comments go
 * through getEncryptedString. Once setCipher has supplied a Cipher, it encrypts their UTF-8 bytes
 * and writes Base64 text in their place. Names, namespaces, DTDs and processing instructions are
 * written as given. Output sits in buffers until flushed or closed, so close must be called to
 * complete a file.
 */
package com.norrolix.common.xml;

import com.norrolix.common.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

public class JdkXMLStreamWriter implements XMLStreamWriter {

    private javax.xml.stream.XMLStreamWriter streamWriter;

    /**
     * Outermost Writer over the target; closing it closes the chain beneath, including any zip
     * stream.
     */
    private Writer writer;

    /**
     * Set only after both closes succeed, so repeat calls to close return at once.
     */
    private boolean closed;
    // 加密
    private Cipher cipher;

    /**
     * Created by setCipher the first time a cipher is set.
     */
    private Base64 base64;

    /**
     * Wraps the caller's StringWriter in a default-size BufferedWriter, so its contents are
     * complete only after a flush or close.
     */
    JdkXMLStreamWriter(StringWriter stringWriter) {

        try {
            XMLOutputFactory xmlof = XMLOutputFactory.newInstance();

            writer = new BufferedWriter(stringWriter);

            // XMLStreamWriter
            streamWriter = xmlof.createXMLStreamWriter(writer);
            closed = false;

        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * An unsupported charset name fails in OutputStreamWriter and surfaces as XMLException.
     */
    JdkXMLStreamWriter(OutputStream os, String encoding) {
        try {
            XMLOutputFactory xmlof = XMLOutputFactory.newInstance();

            writer = new BufferedWriter(new OutputStreamWriter(os, encoding));

            // XMLStreamWriter
            streamWriter = xmlof.createXMLStreamWriter(writer);
            closed = false;

        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * No charset is given, so text is encoded with the platform default charset.
     */
    JdkXMLStreamWriter(String fileName) {
        try {
            XMLOutputFactory xmlof = XMLOutputFactory.newInstance();

            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(fileName)), 102400);

            // XMLStreamWriter
            streamWriter = xmlof.createXMLStreamWriter(writer);
            closed = false;

        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * Both branches build on a 102400-byte buffered file stream and add no BufferedWriter of their
     * own.
     */
    JdkXMLStreamWriter(String fileName, String encoding, boolean compress) {
        try {
            XMLOutputFactory xmlof = XMLOutputFactory.newInstance();

            File file = new File(fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileName), 102400);
            if (compress) {
                // The entry name is the file name up to its first dot, plus .xml. For
                // orders.backup.zip that gives orders.xml, and a name with no dot, such as orders,
                // also gives orders.xml.
                String name = file.getName();
                int index = name.indexOf('.');
                if (index != -1) {
                    name = name.substring(0, index);
                }
                name = name + ".xml";
                ZipOutputStream zos = new ZipOutputStream(bos);
                ZipEntry zipEntry = new ZipEntry(name);
                zos.putNextEntry(zipEntry);
                // Text goes into the open entry; closing this writer closes the ZipOutputStream,
                // which finishes the entry and the archive.
                writer = new OutputStreamWriter(zos, encoding);
            } else {
                writer = new OutputStreamWriter(bos, encoding);
            }

            // XMLStreamWriter
            streamWriter = xmlof.createXMLStreamWriter(writer);
            closed = false;

        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * StAX close does not close the underlying Writer. Closing it here flushes the buffers and, in
     * the zip case, finishes the archive; without it the file is left truncated. close writes no
     * end document. An IOException or a StAX failure is rethrown as XMLException and leaves closed
     * false.
     */
    public void close() {
        if (closed) {
            return;
        }

        try {
            streamWriter.close();
            try {
                writer.close();
            } catch (IOException e) {
                throw new XMLException(e);
            }
            closed = true;

        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public void flush() {
        try {
            streamWriter.flush();
        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public String getPrefix(String uri) {
        try {
            return streamWriter.getPrefix(uri);
        } catch (XMLStreamException e) {
            throw new XMLException(e);
        }
    }

    public Object getProperty(String name) {
        try {
            return streamWriter.getProperty(name);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void setDefaultNamespace(String uri) {
        try {
            streamWriter.setDefaultNamespace(uri);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void setPrefix(String prefix, String uri) {
        try {
            streamWriter.setPrefix(prefix, uri);
        } catch (Exception e) {
            throw new XMLException(e);
        }

    }

    /**
     * The value is encrypted before StAX escapes it, so with a cipher set the attribute holds
     * Base64 text.
     */
    public void writeAttribute(String localName, String value) {
        try {
            streamWriter.writeAttribute(localName, this.getEncryptedString(value));
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeAttribute(String prefix, String namespaceURI,
                               String localName, String value) {
        try {
            streamWriter.writeAttribute(prefix, namespaceURI, localName,
                    this.getEncryptedString(value));
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeAttribute(String namespaceURI, String localName,
                               String value) {
        try {
            streamWriter.writeAttribute(namespaceURI, localName,
                    this.getEncryptedString(value));
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeCData(String data) {
        try {
            streamWriter.writeCData(this.getEncryptedString(data));
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * Null text is skipped rather than passed to the StAX writer.
     */
    public void writeCharacters(String text) {
        if (text == null) {
            return;
        }
        try {
            streamWriter.writeCharacters(this.getEncryptedString(text));
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * Without a cipher, the array range is passed through as is. With one, only chars start to
     * start+len-1 are copied out, encrypted and written as a String.
     */
    public void writeCharacters(char[] text, int start, int len) {
        if (text == null) {
            return;
        }

        try {
            if (cipher == null) {
                streamWriter.writeCharacters(text, start, len);
            } else {
                String chars = new String(text, start, len);
                streamWriter.writeCharacters(this.getEncryptedString(chars));
            }

        } catch (Exception e) {
            throw new XMLException(e);
        }

    }

    /**
     * Comments are encrypted as well, so a reader calling getText on a comment event with the same
     * cipher gets the plain text back.
     */
    public void writeComment(String data) {
        if (data == null) {
            return;
        }

        try {
            streamWriter.writeComment(this.getEncryptedString(data));
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * Written verbatim; like element names and processing instructions, a DTD is never encrypted.
     */
    public void writeDTD(String dtd) {
        try {
            streamWriter.writeDTD(dtd);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeDefaultNamespace(String namespaceURI) {
        try {
            streamWriter.writeDefaultNamespace(namespaceURI);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeEmptyElement(String namespaceURI, String localName) {
        try {
            streamWriter.writeEmptyElement(namespaceURI, localName);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeEmptyElement(String prefix, String localName,
                                  String namespaceURI) {
        try {
            streamWriter.writeEmptyElement(prefix, localName, namespaceURI);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeEmptyElement(String localName) {
        try {
            streamWriter.writeEmptyElement(localName);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * StAX writeEndDocument closes every start tag that is still open.
     */
    public void writeEndDocument() {
        try {
            streamWriter.writeEndDocument();
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeEndElement() {
        try {
            streamWriter.writeEndElement();
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeEntityRef(String name) {
        try {
            streamWriter.writeEntityRef(name);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeNamespace(String prefix, String namespaceURI) {
        try {
            streamWriter.writeNamespace(prefix, namespaceURI);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeProcessingInstruction(String target) {
        try {
            streamWriter.writeProcessingInstruction(target);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeProcessingInstruction(String target, String data) {
        try {
            streamWriter.writeProcessingInstruction(target, data);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeStartDocument() {
        try {
            streamWriter.writeStartDocument();
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeStartDocument(String version) {
        try {
            streamWriter.writeStartDocument(version);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeStartDocument(String encoding, String version) {
        try {
            streamWriter.writeStartDocument(encoding, version);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeStartElement(String localName) {
        try {
            streamWriter.writeStartElement(localName);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeStartElement(String namespaceURI, String localName) {
        try {
            streamWriter.writeStartElement(namespaceURI, localName);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    public void writeStartElement(String prefix, String localName,
                                  String namespaceURI) {
        try {
            streamWriter.writeStartElement(prefix, localName, namespaceURI);
        } catch (Exception e) {
            throw new XMLException(e);
        }
    }

    /**
     * Null and empty strings are returned unchanged, so an empty value stays empty instead of
     * becoming ciphertext. Otherwise the UTF-8 bytes go through doFinal and the result is
     * Base64-encoded. doFinal resets the cipher to its initialised state, so each value is
     * encrypted independently with the same instance.
     */
    private final String getEncryptedString(String value) {
        if (value == null || value.length() == 0)
            return value;

        if (cipher != null) {
            try {
                byte[] bytes = cipher.doFinal(value.getBytes("UTF-8"));
                return base64.encode(bytes);
            } catch (Exception e) {
                throw new XMLException(e);
            }
        }
        return value;
    }

    /**
     * The cipher must already be initialised for encryption. Only values written after this call
     * are encrypted, so it must be set before the first write that needs it.
     */
    public void setCipher(Cipher cipher) {
        this.cipher = cipher;

        if (base64 == null) {
            base64 = Base64.newInstance();
        }
    }

    public Cipher getCipher() {
        return cipher;
    }
}
