package com.norrolix.common.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLHandlerFactoryTest {

    /** A character outside the Basic Multilingual Plane, written as a surrogate pair. */
    private static final String WIDE = new String(Character.toChars(0x20000));

    @TempDir
    Path dir;

    @Test
    void domDocumentWrittenThenReadByEveryReader() throws Exception {
        XMLWriter writer = XMLHandlerFactory.getXMLWriter();
        Object doc = writer.createDocument();
        writer.addComment(doc, "made by the test");
        Object root = writer.addChildElement(doc, "root");
        Object item = writer.addChildElement(root, "item");
        writer.addAttribute(item, "name", "a" + WIDE);
        writer.setElementValue(item, "text");
        File file = dir.resolve("doc.xml").toFile();
        writer.write(doc, file);
        String xml = Files.readString(file.toPath());
        assertTrue(xml.contains("standalone=\"yes\""), xml);
        assertTrue(xml.contains("<!--made by the test-->"), xml);

        for (XMLReader reader : new XMLReader[] { XMLHandlerFactory.getXMLReader(), XMLHandlerFactory.getDom4jXMLReader() }) {
            Object read = reader.parse(file);
            Object node = reader.getNode(reader.getRootElement(read), "item");
            assertEquals("a" + WIDE, reader.getAttributeValue(node, "name"));
            assertEquals("text", reader.getElementValue(node));
        }
        Object handled = XMLHandlerFactory.getXMLHandler().parse(file.getPath());
        assertEquals("text", XPathHandlerFactory.getXPathHandler().getElementValue(
                ((org.dom4j.Document) handled).getRootElement(), "item"));

        // StAX keeps the wide character and drops the control character XML forbids
        XMLStreamReader stax = XMLHandlerFactory.getXMLStreamReader(
                (Object) xml.replace(">text<", ">te\u0001xt" + WIDE + "<"));
        assertEquals(1, stax.nextTag());
        assertEquals(1, stax.nextTag());
        assertEquals("a" + WIDE, stax.getAttributeValue(null, "name"));
        assertEquals("text" + WIDE, stax.getElementText());
        stax.close();
    }

    @Test
    void streamWrittenEncryptedIntoZipThenReadBack() throws Exception {
        SecretKeySpec key = new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES");
        Cipher enc = Cipher.getInstance("AES");
        enc.init(Cipher.ENCRYPT_MODE, key);
        Cipher dec = Cipher.getInstance("AES");
        dec.init(Cipher.DECRYPT_MODE, key);
        String file = dir.resolve("data.zip").toString();

        XMLStreamWriter w = XMLHandlerFactory.getXMLStreamWriter(file, "UTF-8", true);
        w.setCipher(enc);
        w.writeStartDocument("UTF-8", "1.0");
        w.writeStartElement("row");
        w.writeAttribute("secret", "p" + WIDE);
        w.writeCharacters("value");
        w.writeEndElement();
        w.writeEndDocument();
        w.close();

        XMLStreamReader plain = XMLHandlerFactory.getXMLStreamReader(file, "UTF-8", true);
        plain.nextTag();
        assertFalse(plain.getAttributeValue(null, "secret").startsWith("p"));
        plain.close();

        XMLStreamReader r = XMLHandlerFactory.getXMLStreamReader(file, "UTF-8", true);
        r.setCipher(dec);
        r.nextTag();
        assertEquals("p" + WIDE, r.getAttributeValue(null, "secret"));
        assertEquals("value", r.getElementText());
        r.close();
    }

    @Test
    void streamWriterReportsAFailedClose() {
        // the stream takes every byte but fails to finish, as a full disk does
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                throw new IOException("No space left on device");
            }
        };
        XMLStreamWriter w = XMLHandlerFactory.getXMLStreamWriter(out, "UTF-8");
        w.writeStartDocument("UTF-8", "1.0");
        w.writeStartElement("row");
        w.writeEndElement();
        w.writeEndDocument();
        assertThrows(XMLException.class, w::close);
    }

    @Test
    void dom4jEncryptedElementTextAndEvaluateOnElements() {
        Dom4jXMLWriter writer = new Dom4jXMLWriter(false, false);
        Object doc = writer.createDocument();
        Object root = writer.addChildElement(doc, "root");
        Object plain = writer.addChildElement(root, "plain");
        writer.setElementValue(plain, "open");
        Object secret = writer.addChildElement(root, "secret");
        writer.addAttribute(secret, "_EncryptElementText_", "true");
        writer.setElementValue(secret, "hidden");
        String xml = writer.toXML(doc);
        assertFalse(xml.contains("hidden"), xml);

        Dom4jXMLReader reader = (Dom4jXMLReader) XMLHandlerFactory.getDom4jXMLReader();
        Object readRoot = reader.getRootElement(reader.parseString(xml));
        assertEquals("hidden", reader.getElementValue(readRoot, "secret"));
        assertEquals("open", reader.getElementValue(readRoot, "plain"));
        assertEquals("open", reader.evaluate(readRoot, "plain"));
        assertEquals("open", XPathHandlerFactory.getXPathHandler().evaluateElement(readRoot, "plain"));

        XMLSaver saver = XMLSaverFactory.getXMLSaver();
        Object saved = saver.createDocument();
        saver.addAttribute(saver.setRootElement(saved, "s"), "k", "v");
        assertEquals("v", reader.getAttributeValue(reader.getRootElement(
                XMLHandlerFactory.getXMLHandler().parse(new ByteArrayInputStream(
                        saver.toXML(saved).getBytes(StandardCharsets.UTF_8)))), "k"));
    }
}
