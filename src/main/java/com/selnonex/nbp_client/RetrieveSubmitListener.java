/*
 * Collects the account, verification code and both password fields, then passes them unchanged to
 * the activity's resetPassword. No checks are made here.
 */
package com.selnonex.nbp_client;

import android.view.View;

final class RetrieveSubmitListener implements View.OnClickListener {
    final RetrievePwd activity;

    RetrieveSubmitListener(RetrievePwd activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String username = this.activity.accountEdit.getText().toString();
        String identifyCode = this.activity.identifyCodeEdit.getText().toString();
        String newPassword = this.activity.newPasswordEdit.getText().toString();
        String confirmPassword = this.activity.confirmPasswordEdit.getText().toString();
        // The account is stored on the activity before the reset request so later handling can
        // read it.
        this.activity.account = username;
        this.activity.resetPassword(username, identifyCode, newPassword, confirmPassword);
    }
}
