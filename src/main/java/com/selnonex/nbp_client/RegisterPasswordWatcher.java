/*
 * Watches the confirm-password field on the registration screen and flags it when it differs from
 * the password field. The check runs on every change, so typing "a" against a password of "abc"
 * shows the error until the texts match in full.
 */
package com.selnonex.nbp_client;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterPasswordWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterPasswordWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the confirm field's new text. Only the error is set here. Matching text leaves any
        // earlier error on the field as it is.
        if (this.activity.passwordEdit.getText().toString() != null && !"".equals(this.activity.passwordEdit.getText().toString()) && !this.activity.passwordEdit.getText().toString().equals(s.toString())) {
            this.activity.confirmPasswordEdit.setError(this.activity.getString(R.string.register_msg));
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
