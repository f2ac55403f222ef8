/*
 * Turns the mail sender's result string into a handler message: exactly "success" sends 1, and
 * anything else, including null, sends 0.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.util.ResultListener;

final class MailSendResultHandler implements ResultListener {

    final MailSendTask task;

    MailSendResultHandler(MailSendTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(String result) {
        if ("success".equals(result)) {
            task.activity.handler.sendEmptyMessage(1);
        } else {
            task.activity.handler.sendEmptyMessage(0);
        }
    }
};
