/*
 * Forwards a password-reset result to RetrievePwd's handler as what 2, with the error number in
 * arg1. This keeps it separate from the what-1 code-request result.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.PasswordResetListener;

final class RetrievePwdCallback implements PasswordResetListener {
    final RetrievePwd activity;

    RetrievePwdCallback(RetrievePwd activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(int errorNo) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = errorNo;
        this.activity.handler.sendMessage(msg);
    }
}
