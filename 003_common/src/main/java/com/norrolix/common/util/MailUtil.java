/*
 * Sends an HTML mail over authenticated SMTP, with optional CC recipients and file attachments.
 * sendMail first builds a Session through createSession, which turns the host string, the SSL flag
 * and extra key=value settings into JavaMail properties. It then assembles a multipart
 * MimeMessage, HTML body first and attachments after, and hands it to Transport.send.
 */
package com.norrolix.common.util;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.Address;
import jakarta.mail.Authenticator;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

public class MailUtil {
	/**
	 * 创建邮件会话
	 */
	private static Session createSession(String smtpHost, final String mailAccount, final String mailPassword, boolean useSSL, String[] properties) {
		Properties props = new Properties();
		smtpHost = StringUtil.trimToEmpty(smtpHost);
		
		// 分离SMTP的IP和端口
		int index = smtpHost.lastIndexOf(":");
		// Splits at the last colon: "smtp.example:465" gives host smtp.example and port 465, while
		// a string with no colon, or one ending in a colon, is used whole as the host and no port
		// property is set.
		if (index == -1 || index == smtpHost.length()-1) {
			props.put("mail.smtp.host", smtpHost);
			if (useSSL) {
				props.put("mail.smtp.ssl.enable", true);
			}
		} else {
			String ipPort[] = {smtpHost.substring(0, index), smtpHost.substring(index+1)};
			props.put("mail.smtp.host", ipPort[0]);
			props.put("mail.smtp.port", ipPort[1]);
			
			// With an explicit port, the SSL socket factory also uses that port. Without a port,
			// only SSL itself is switched on.
			if (useSSL) {
				props.setProperty("mail.smtp.socketFactory.port", ipPort[1]);
				props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				props.put("mail.smtp.ssl.enable", true);
			}
		}
		
		// Authentication is always requested, so the Authenticator below supplies the account and
		// password whenever the session connects.
		props.put("mail.smtp.auth", "true");
		
		// 自定义参数
		if (properties != null) {
			// These entries are applied after the defaults above, so a key=value entry can
			// override them; entries without "=" are ignored.
			for (String property : properties) {
				if (property.indexOf("=") != -1) {
					String strs[] = StringUtil.splitString(property, "=");
					props.put(strs[0], strs[1]);
				}
			}
		}
		
		Authenticator authenticator = new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(mailAccount, mailPassword);
			}
		};
		
		return Session.getInstance(props, authenticator);
	}
	
	/**
	 * 发送邮件
	 * 
	 * @param smtpHost SMTP服务器IP或域名
	 * @param fromMail 邮件发送地址
	 * @param fromAccount 邮件发送用户名
	 * @param fromPwd 邮件发送用户密码
	 * @param toMails 邮件接收地址
	 * @param ccMails 邮件抄送地址
	 * @param subject 邮件主题
	 * @param content 邮件内容
	 * @param attachFileMap 邮件附件文件和描述
	 * @param useSSL 是否使用SMTP SSL
	 * @param properties 自定义环境变量
	 */
	public static void sendMail(String smtpHost, String fromMail, String fromAccount, String fromPwd, 
			String toMails[], String ccMails[], String subject, String content, 
			Map<File, String> attachFileMap, boolean useSSL, String[] properties) throws Exception {
		// An empty login account falls back to the sender address, which then also serves as the
		// SMTP user name.
		if (StringUtil.isEmpty(fromAccount)) {
			fromAccount = fromMail;
		}
		
		Session session = createSession(smtpHost, fromAccount, fromPwd, useSSL, properties);
		
		// 创建邮件消息
		MimeMessage mimeMessage = new MimeMessage(session);
		
		// 设置发件人
		mimeMessage.setFrom(new InternetAddress(fromMail));
		
		// 设置收件人
		if (toMails != null && toMails.length > 0) {
			// Each address is parsed by InternetAddress, which throws on a malformed entry before
			// anything is sent; a null or empty array leaves that recipient header unset.
			Address[] toAddrs = new Address[toMails.length];
			
			int index = 0;
			for (String recv : toMails) {
				Address addr = new InternetAddress(recv);
				toAddrs[index] = addr;
				index++;
			}
			
			mimeMessage.setRecipients(Message.RecipientType.TO, toAddrs);
		}
		
		// 设置抄送人
		if (ccMails != null && ccMails.length > 0) {
			Address[] ccAddrs = new Address[ccMails.length];
			
			int index = 0;
			for (String cc : ccMails) {
				Address addr = new InternetAddress(cc);
				ccAddrs[index] = addr;
				index++;
			}
			
			mimeMessage.setRecipients(Message.RecipientType.CC, ccAddrs);
		}
		
		// 设置邮件主题
		mimeMessage.setSubject(MimeUtility.encodeText(subject));
		
		// The HTML body becomes the first part, and each attachment follows in the map's iteration
		// order.
		Multipart mp = new MimeMultipart();
		
		// 添加邮件内容部分
		BodyPart part = new MimeBodyPart();
		// 文本HTML格式：text/html;charset=utf-8
		part.setContent(content, "text/html;charset=utf-8");
		mp.addBodyPart(part);
		
		// 添加邮件附件
		if (attachFileMap != null && attachFileMap.size() > 0) {
			for (Map.Entry<File, String> entry : attachFileMap.entrySet()) {
				File file = entry.getKey();
				// A blank description falls back to the file's own name, and the chosen name is
				// MIME-encoded like the subject so non-ASCII names stay valid in the header.
				String fileName = StringUtil.isEmpty(entry.getValue()) ? file.getName() : entry.getValue();
				BodyPart bp = new MimeBodyPart();
				bp.setDataHandler(new DataHandler(new FileDataSource(file)));
				bp.setFileName(MimeUtility.encodeText(fileName));
				mp.addBodyPart(bp);
			}
		}
		
		// The sent date is stamped just before sending; Transport.send then connects through the
		// session attached to the message, using its Authenticator.
		mimeMessage.setContent(mp);
		
		// 设置邮件发送日期
		mimeMessage.setSentDate(new Date());

		// 发送邮件
		Transport.send(mimeMessage);
	}
	
	/**
	 * Sends one test HTML mail without SSL to the host in the norrolix.mail.host system property,
	 * defaulting to 127.0.0.1.
	 */
	public static void main(String[] args) throws Exception {
		String context = "111111111111111111111<br/><hr/>Sample Database Develop Team";
		sendMail(System.getProperty("norrolix.mail.host", "127.0.0.1"), "sender@mail.example", "", "PASSWORD", 
				new String[] {"sender@mail.example"}, 
				new String[] {"sender@mail.example"}, 
				"TEST", context, null, false, null);
	}
}
