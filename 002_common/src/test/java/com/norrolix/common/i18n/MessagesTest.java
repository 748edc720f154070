/*
 * Checks message lookup through Messages. It covers a message surfaced by the XML saver, an
 * English answer for the Chinese locale, the marker returned for an unknown key, and a key from a
 * bundle registered during the test with its argument filled in.
 */
package com.norrolix.common.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.norrolix.common.xml.XMLException;
import com.norrolix.common.xml.XMLSaver;
import com.norrolix.common.xml.XMLSaverFactory;

class MessagesTest {

    @Test
    void messageWithArgumentsFromTheShippedBundle() {
        XMLSaver saver = XMLSaverFactory.getXMLSaver();
        Object doc = saver.createDocument();
        saver.setRootElement(doc, "r");
        // Writing into a directory that does not exist fails with an XMLException whose message
        // names the path.
        XMLException e = assertThrows(XMLException.class, () -> saver.writeToFile(doc, "/no/such/dir/x.xml", "UTF-8"));
        assertEquals("File does not exist: /no/such/dir/x.xml", e.getMessage());

        // The shipped bundle answers "Cancel" even for Locale.CHINA.
        assertEquals("Cancel", Messages.getMessage("common.swing.cancel", Locale.CHINA));
        // An unknown key comes back wrapped in ??? markers rather than throwing.
        assertEquals("???no.such.key???", Messages.getMessage("no.such.key"));
        // After this, keys from that bundle resolve too. "a.txt" fills the message's placeholder.
        Messages.registerResource("/com/norrolix/install/resource/i18n/messages", MessagesTest.class);
        assertEquals("The licence file a.txt is not a .key file.",
                Messages.getMessage("install.installlicreaddll.file.name.error", "a.txt"));
    }
}
