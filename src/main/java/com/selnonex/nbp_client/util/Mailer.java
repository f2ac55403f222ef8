package com.selnonex.nbp_client.util;

import com.selnonex.nbp_client.mail.MailMessage;

/**
 * Process-wide singleton. Each send replaces the stored mail and listener, which the running
 * MailThread reads from here.
 */
public final class Mailer {
	private static Mailer instance = null;
	public ResultListener listener;
	String status = "error";
	MailMessage mail;

	public static Mailer getInstance() {
		if (instance == null) {
			instance = new Mailer();
		}
		return instance;
	}
	
	public final void send(MailMessage mail, ResultListener listener) {
		this.listener = listener;
		this.mail = mail;
		new MailThread(this).start();
	}
}
