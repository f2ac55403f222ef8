/*
 * Forwards the pay-mode LoginRequest result to the dialog's handler as a message with what 1 and
 * the status in arg1, for LoginDialogHandler to process.
 */
package com.selnonex.nbp_client.dialog;

import android.os.Message;

import com.selnonex.nbp_client.service.LoginListener;

final class LoginCallback implements LoginListener {
    final LoginDialog dialog;

    LoginCallback(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onLoginResult(int statusCode) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = statusCode;
        dialog.handler.sendMessage(msg);
    }
}
