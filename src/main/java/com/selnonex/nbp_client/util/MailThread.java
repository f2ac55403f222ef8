package com.selnonex.nbp_client.util;

final class MailThread extends Thread {

	final Mailer owner;
	MailThread(Mailer mailer) {
		super();
		this.owner = mailer;
	}

	/**
	 * On an exception, status is "error". The listener runs on this worker thread.
	 */
	@Override
	public final void run() {
		try {
			AppLog.error("MailApp", "mMail.send()");
			if (owner.mail.send()) {
				owner.status = "success";
			} else {
				owner.status = "error";
			}
			
		} catch (Exception e) {
			AppLog.error("MailApp", "Exception e " + e.getMessage());
			owner.status = "error";
			e.printStackTrace();
		}
		if (owner.listener != null) {
			owner.listener.onResult(owner.status);
		}
	}
}
