/*
 * Requests a verification code for the account that was entered and starts the resend countdown.
 * An empty account shows the username hint and starts neither the request nor the timer.
 */
package com.selnonex.nbp_client;

import android.view.View;

import com.selnonex.nbp_client.util.ToastUtil;

final class RetrieveCodeClickListener implements View.OnClickListener {
    final RetrievePwd activity;

    RetrieveCodeClickListener(RetrievePwd activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String username = this.activity.accountEdit.getText().toString();
        if (username == null || "".equals(username)) {
            ToastUtil.show(this.activity.getString(R.string.user_auth_login_dlg_username_hint));
            return;
        }
        this.activity.requestIdentifyCode(username);
        // The countdown starts right after the request is issued, without waiting for its result,
        // so the button is locked even if the request fails.
        this.activity.countdown.start();
    }
}
