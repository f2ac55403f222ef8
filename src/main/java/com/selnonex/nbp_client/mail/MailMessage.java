/*
 * Collects SMTP settings, a sender, recipients, subject and body through setters, then send builds
 * a JavaMail session from them and delivers the message in one blocking call. The credentials are
 * fixed at construction and handed to the session through an Authenticator. Every setter must run
 * before send, since a null host, port or SSL port fails at props.put (Properties rejects null
 * values) and a null recipients array fails at recipients.length.
 */
package com.selnonex.nbp_client.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * One plain-text mail, sent over SMTP with implicit SSL on the SSL port and SMTP AUTH as
 * user/password (JavaMail).
 */
public class MailMessage {

	private final String user;
	private final String password;
	private String host;
	private String port;
	private String sslPort;
	private String[] recipients;
	private String sender;
	private String subject;
	private String body;

	public MailMessage(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setSslPort(String sslPort) {
		this.sslPort = sslPort;
	}

	public void setRecipients(String[] recipients) {
		this.recipients = recipients;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Returns true once the server has accepted the mail; throws on any failure.
	 */
	public boolean send() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", "true");
		// socketFactory.port gives the port the SSL socket factory connects to, separate from the
		// plain mail.smtp.port above.
		props.put("mail.smtp.socketFactory.port", sslPort);
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		// With fallback off, a failure to open the SSL socket ends the send instead of retrying
		// over a plain socket.
		props.put("mail.smtp.socketFactory.fallback", "false");

		// Because mail.smtp.auth is true, the session asks this Authenticator for credentials and
		// gets the constructor's user and password.
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(sender));
		// One InternetAddress per entry, in order; an address that does not parse throws before
		// anything is sent, and an empty array leaves no TO recipients.
		InternetAddress[] to = new InternetAddress[recipients.length];
		for (int i = 0; i < recipients.length; i++) {
			to[i] = new InternetAddress(recipients[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, to);
		// Subject and body are both encoded as UTF-8, so non-ASCII text is kept.
		msg.setSubject(subject, "UTF-8");
		msg.setText(body, "UTF-8");
		msg.setSentDate(new Date());
		Transport.send(msg);
		return true;
	}
}
