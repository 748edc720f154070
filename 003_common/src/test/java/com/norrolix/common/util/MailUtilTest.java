/*
 * Starts an in-memory GreenMail SMTP server on a free port, sends one HTML mail with a CC and an
 * attachment through MailUtil, and inspects what arrived. The same server then refuses a wrong
 * password. The finally block stops the server whether or not an assertion fails.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/** MailUtil against a GreenMail SMTP server on 127.0.0.1 that asks for a login. */
class MailUtilTest {
	@TempDir Path dir;

	@Test
	void sendsWithAuthCcAndAttachment() throws Exception {
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		// Requiring a login makes the send go through MailUtil's authentication, and it also makes
		// the wrong-password call below fail.
		mail.getManagers().getSmtpManager().getUserManager().setAuthRequired(true);
		mail.start();
		try {
			// Creates the account that the sender logs in with.
			mail.setUser("sender@localhost", "sender", "secret");
			String host = "127.0.0.1:" + mail.getSmtp().getPort();
			File att = Files.writeString(dir.resolve("a.txt"), "attached").toFile();
			// The subject and the attachment name are non-ASCII to cover header encoding. The last
			// argument passes an extra mail property as key=value text.
			MailUtil.sendMail(host, "sender@localhost", "sender", "secret", new String[] {"to@localhost"},
					new String[] {"cc@localhost"}, "测试 subject", "<b>hello</b>", Map.of(att, "附件.txt"), false,
					new String[] {"mail.smtp.timeout=10000"});
			// One mail to a To address and a CC address counts as two deliveries, so the wait asks
			// for 2.
			assertTrue(mail.waitForIncomingEmail(10000, 2));
			MimeMessage msg = mail.getReceivedMessages()[0];
			assertEquals("测试 subject", msg.getSubject());
			assertEquals("cc@localhost", msg.getRecipients(Message.RecipientType.CC)[0].toString());
			// Part 0 is the HTML body and part 1 is the attachment. The attachment's file name
			// arrives encoded and must decode to the name given in the map.
			MimeMultipart mp = (MimeMultipart) msg.getContent();
			assertEquals("<b>hello</b>", mp.getBodyPart(0).getContent());
			assertEquals("附件.txt", jakarta.mail.internet.MimeUtility.decodeText(mp.getBodyPart(1).getFileName()));
			assertEquals("attached", mp.getBodyPart(1).getContent());

			// The rejected login reaches the caller as an exception. This call also shows that
			// null CC, attachments and properties are accepted.
			assertThrows(AuthenticationFailedException.class, () -> MailUtil.sendMail(host, "sender@localhost", "sender",
					"wrong", new String[] {"to@localhost"}, null, "s", "c", null, false, null));
		} finally {
			mail.stop();
		}
	}
}
