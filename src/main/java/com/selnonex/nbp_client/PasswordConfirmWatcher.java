/*
 * Checks the confirmation text as it changes. When the new password field is non-empty and differs
 * from the text just typed (s), it sets the mismatch error on the confirmation field; a matching
 * text sets nothing here.
 */
package com.selnonex.nbp_client;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordConfirmWatcher implements TextWatcher
{
    final ModifyPasswordActivity activity;

    PasswordConfirmWatcher (ModifyPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if ((null != activity.newPasswordInput.getText().toString())
                && !"".equals(activity.newPasswordInput.getText().toString())
                && !activity.newPasswordInput.getText().toString().equals(s.toString()))
        {
            activity.confirmPasswordInput.setError(activity.getString(R.string.register_msg));
            return;
        }
    }
}
