/*
 * Background thread that sends one mail from a Mailer and reports "success" or "error" both in the
 * Mailer's status and to its listener.
 */
package com.selnonex.nbp_client.util;

import com.selnonex.nbp_client.mail.MailMessage;

final class MailThread extends Thread {

	final Mailer owner;
	final MailMessage mail;
	final ResultListener listener;
	/**
	 * Copies the mail and listener at construction, so a later Mailer.send does not change what
	 * this thread sends.
	 */
	MailThread(Mailer mailer) {
		super();
		this.owner = mailer;
		this.mail = mailer.mail;
		this.listener = mailer.listener;
	}

	/**
	 * On an exception, status is "error". The listener runs on this worker thread.
	 */
	@Override
	public final void run() {
		String status;
		try {
			AppLog.error("MailApp", "mMail.send()");
			if (mail.send()) {
				status = "success";
			} else {
				status = "error";
			}
			
		} catch (Exception e) {
			AppLog.error("MailApp", "Exception e " + e.getMessage());
			status = "error";
			e.printStackTrace();
		}
		owner.status = status;
		if (listener != null) {
			listener.onResult(status);
		}
	}
}
