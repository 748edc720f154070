/*
 * Sends one HTML email over SMTP, built from the public fields of an Email value. sendEmail
 * creates a mail session, with password authentication when smtpAuth is set, and adds the sender,
 * the recipients and a Base64-encoded subject. It then either sets the HTML body directly or wraps
 * it with a single attachment in a multipart message. The attachment is read fully into memory and
 * served through ByteDataSource.
 */
package com.norrolix.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class EmailUtil {
	
	public static void sendEmail(Email mailAddr) throws Exception{
		Properties properties = new Properties();
		properties.put("mail.smtp.host", mailAddr.smtpHost);
		
		Session session;
		// With smtpAuth false no credentials are set, so user and password are ignored.
		if(mailAddr.smtpAuth){
			properties.put("mail.smtp.auth", "true");
			DefaultAuthenticator da = new DefaultAuthenticator();
			da.init(mailAddr.user,mailAddr.password);
			session = Session.getInstance(properties,da);
		}else{
			session = Session.getInstance(properties);
		}
		
		session.setDebug(false);
		MimeMessage mimeMessage = new MimeMessage(session);
		  
		mimeMessage.setSentDate(new Date());
		mimeMessage.setFrom(new InternetAddress(mailAddr.fromAddress, mailAddr.showName));
		 
		// toAddresses must not be null; empty entries are skipped, and one entry may hold several
		// comma-separated addresses because InternetAddress.parse splits them.
		for(String toUser : mailAddr.toAddresses){
			if(StringUtil.isEmpty(toUser))
				continue;
			mimeMessage.addRecipients(Message.RecipientType.TO, InternetAddress.parse(toUser, false));
		}
		// The "B" flag makes an RFC 2047 Base64 encoded-word in the given charset, so non-ASCII
		// subjects survive the header.
		mimeMessage.setSubject(MimeUtility.encodeText(mailAddr.subject, mailAddr.encoding, "B"));
		 
		if(mailAddr.attachmentInputStream != null){//有邮件附件
			Multipart multipart = new MimeMultipart();
	
			MimeBodyPart bodyPart = new MimeBodyPart();
			bodyPart.setContent(mailAddr.content, "text/html;charset="+mailAddr.encoding);
			multipart.addBodyPart(bodyPart);
			
			MimeBodyPart attachPart = new MimeBodyPart();
			// Reads the stream to its end; the stream is not closed here, so the caller keeps
			// ownership of it.
			byte[] attachFileBytes = mailAddr.attachmentInputStream.readAllBytes();
			DataSource bds = new ByteDataSource(attachFileBytes, mailAddr.attachmentFileName, mailAddr.attachmentContentType);
			attachPart.setDataHandler(new DataHandler(bds));
			// The file name is always encoded as a GBK encoded-word, whatever the encoding field
			// holds.
			attachPart.setFileName(MimeUtility.encodeWord(mailAddr.attachmentFileName,"GBK",null));//如果采用bds封装附件，则文件名在这里设置
			multipart.addBodyPart(attachPart);
			
			mimeMessage.setContent(multipart);
			mimeMessage.saveChanges();
		}else{
			mimeMessage.setContent(mailAddr.content, "text/html;charset="+mailAddr.encoding);
		}
		
		// connect() without arguments takes the host from the mail.smtp.host property set above.
		Transport transport = session.getTransport("smtp");
		transport.connect();
		transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
		transport.close();
	}
	
	/**
	 * Hands back the credentials stored by init, which must run before the session asks for them.
	 */
	static class DefaultAuthenticator extends Authenticator {   
		private String user = null;   
		private String passwd = null;   
		
		public void init(String user,String passwd){
			this.user = user;
			this.passwd = passwd;
		}
	    public PasswordAuthentication getPasswordAuthentication(){   
	        return new PasswordAuthentication(user,passwd);   
	    }   
	}
	
	/**
	 * Plain data holder read by sendEmail; a null attachmentInputStream sends a body-only message,
	 * and encoding serves both as the body charset and the subject charset.
	 */
	public static class Email{
		public String smtpHost;
		public String fromAddress;
		public String showName;
		public String user;
		public String password;
		public String[] toAddresses;
		public String subject;
		public String content;
		public InputStream attachmentInputStream;
		public String attachmentFileName;
		public String attachmentContentType;
		public String encoding;
		public boolean smtpAuth;
	}
	
	/**
	 * Read-only in-memory data source over the attachment bytes; a null content type keeps the
	 * octet-stream default.
	 */
	static class ByteDataSource implements DataSource{
	    private byte[] bytes;
	    private String contentType = "application/octet-stream";
	    private String fileName = null;
	    public ByteDataSource(byte[] bytes, String fileName,String contentType){
	    	this.bytes = bytes;
	    	this.fileName = fileName;
	    	if(contentType != null)
	    		this.contentType = contentType;
	    }
	    public String getContentType(){
	    	return contentType;
	    }
	    /**
	     * A new stream per call lets the data handler read the bytes more than once.
	     */
	    public InputStream getInputStream() throws IOException{
	    	InputStream input = new ByteArrayInputStream(bytes);
	    	return input;
	    }
	    public String getName(){
	        return fileName;
	    }
	    public OutputStream getOutputStream() throws IOException {
	        return null;
	    }
	}
}
