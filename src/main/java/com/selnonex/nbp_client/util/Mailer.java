package com.selnonex.nbp_client.util;

import com.selnonex.nbp_client.mail.MailMessage;

/**
 * Process-wide singleton. Each send stores its mail and listener here, and the MailThread it starts
 * takes them as it is made.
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
