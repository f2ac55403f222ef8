/*
 * Forwards the gateway query status to the dialog's handler as what 0 with the status in arg1; the
 * returned data bytes are not passed on.
 */
package com.selnonex.nbp_client.dialog;

import android.os.Message;

import com.selnonex.nbp_client.auth.DataCallback;

final class LoginResponseCallback implements DataCallback {
    final LoginDialog dialog;

    LoginResponseCallback(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResult(int statusCode, byte[] data) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = statusCode;
        dialog.handler.sendMessage(msg);
    }
}
