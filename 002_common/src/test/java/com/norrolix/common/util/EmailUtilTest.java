/*
 * Tests EmailUtil.sendEmail against an in-process GreenMail SMTP server on loopback, which keeps
 * every message it receives. Each test sends with its own subject, and find picks the message back
 * out by that subject. The tests cover authenticated mail with an attachment, unauthenticated mail
 * to a host that changes between calls, and sending through a separate class loader where the
 * jakarta mail handlers come first. All of them are skipped rather than failed when the port
 * cannot be bound.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

class EmailUtilTest {

    static GreenMail smtp;

    /** EmailUtil.Email names no port, so the server listens on the SMTP port 25 of this machine. */
    @BeforeAll
    static void startServer() {
        ((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("com.icegreen")).setLevel(ch.qos.logback.classic.Level.WARN);
        // The server binds only to 127.0.0.1.
        smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
        // Creates the recipient's mailbox together with the login that the authenticated test
        // uses.
        smtp.setUser("to@example.org", "u", "p");
        try {
            smtp.start();
        } catch (RuntimeException e) {
            // assumeTrue(false) aborts setup, so JUnit reports the tests as skipped, for instance
            // when the process may not bind a port below 1024.
            assumeTrue(false, "port 25 of 127.0.0.1 cannot be bound here: " + e);
        }
    }

    @AfterAll
    static void stopServer() {
        smtp.stop();
    }

    /**
     * Builds an HTML mail whose recipient list includes an empty string; the tests pass with that
     * blank entry in place.
     */
    static EmailUtil.Email mail(String host, String subject) {
        EmailUtil.Email m = new EmailUtil.Email();
        m.smtpHost = host;
        m.fromAddress = "from@example.org";
        m.showName = "Sender";
        m.toAddresses = new String[] { "to@example.org", "" };
        m.subject = subject;
        m.content = "<b>body</b>";
        m.encoding = "UTF-8";
        return m;
    }

    @Test
    void mailWithAuthAndAttachmentIsReceived() throws Exception {
        // Sets up a mail with authentication and an attachment fed from a stream.
        EmailUtil.Email m = mail("127.0.0.1", "with attachment");
        m.smtpAuth = true;
        m.user = "u";
        m.password = "p";
        byte[] a = "first part, ".getBytes(StandardCharsets.UTF_8);
        byte[] b = "second part".getBytes(StandardCharsets.UTF_8);
        // available() of this stream counts only the first part
        m.attachmentInputStream = new SequenceInputStream(new ByteArrayInputStream(a), new ByteArrayInputStream(b));
        m.attachmentFileName = "report.txt";
        m.attachmentContentType = "text/plain";
        // Sends the mail built above, which the server should receive.
        EmailUtil.sendEmail(m);

        MimeMessage received = find("with attachment");
        // Part 0 of the multipart is the HTML body and part 1 is the attachment.
        BodyPart attachment = ((Multipart) received.getContent()).getBodyPart(1);
        assertEquals("report.txt", attachment.getFileName());
        // The whole concatenation is expected, so the attachment has to be read to the end of the
        // stream and not cut off at available().
        assertArrayEquals("first part, second part".getBytes(StandardCharsets.UTF_8),
                attachment.getInputStream().readAllBytes());
    }

    @Test
    void mailWithoutAuthGoesToTheHostOfEachCall() throws Exception {
        // nothing listens on this loopback address, so the first call fails
        assertThrows(Exception.class, () -> EmailUtil.sendEmail(mail("127.0.0.9", "lost")));
        EmailUtil.sendEmail(mail("127.0.0.1", "plain"));
        assertEquals("<b>body</b>", find("plain").getContent());
    }

    /** README's class path with angus-mail's jar (its META-INF/mailcap names jakarta handlers) before javax.mail's. */
    @Test
    void mailIsSentWhenAngusMailComesBeforeJavaxMail() throws Exception {
        // Each class marks one location to load, in this order: EmailUtil's own code, the
        // angus-mail handlers, jakarta activation, javax mail and javax activation.
        Class<?>[] from = { EmailUtil.class, org.eclipse.angus.mail.handlers.text_html.class,
                jakarta.activation.DataHandler.class, javax.mail.Session.class, javax.activation.DataHandler.class };
        URL[] path = new URL[from.length];
        for (int i = 0; i < path.length; i++) {
            // The code source location is the jar or directory the class was loaded from.
            path[i] = from[i].getProtectionDomain().getCodeSource().getLocation();
        }
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        // The platform loader is used as parent, so nothing from the test class path is visible;
        // only the five listed locations, in their listed order.
        try (URLClassLoader loader = new URLClassLoader(path, ClassLoader.getPlatformClassLoader())) {
            // Any lookup through the thread context loader then sees the same locations as the new
            // loader.
            Thread.currentThread().setContextClassLoader(loader);
            // The Email class loaded here differs from the test's own Email class, so values
            // cannot be passed across directly.
            Class<?> email = loader.loadClass(EmailUtil.Email.class.getName());
            Object m = email.getConstructor().newInstance();
            EmailUtil.Email given = mail("127.0.0.1", "angus first");
            // Public fields are copied one by one by name from a mail built with the test's own
            // class.
            for (Field f : EmailUtil.Email.class.getFields()) {
                email.getField(f.getName()).set(m, f.get(given));
            }
            // sendEmail is static, so it is invoked with a null target.
            loader.loadClass(EmailUtil.class.getName()).getMethod("sendEmail", email).invoke(null, m);
        } finally {
            // The original context loader is restored even if sending throws.
            Thread.currentThread().setContextClassLoader(context);
        }
        assertEquals("<b>body</b>", find("angus first").getContent());
    }

    /**
     * Returns the first received message with the given subject, or fails the test with an
     * AssertionError if there is none.
     */
    static MimeMessage find(String subject) throws Exception {
        for (MimeMessage m : smtp.getReceivedMessages()) {
            if (subject.equals(m.getSubject())) {
                return m;
            }
        }
        throw new AssertionError("no mail " + subject);
    }
}
