/*
 * Passes a password change result to ModifyPasswordActivity's handler as the message code itself
 * with no arg1, which is the value ModifyPasswordHandler switches on.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.PasswordChangeListener;

final class PasswordCallback implements PasswordChangeListener
{
    final ModifyPasswordActivity activity;

    PasswordCallback (ModifyPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPasswordChangeResult (int result)
    {
        Message msg = new Message();
        msg.what = result;
        activity.handler.sendMessage(msg);
    }
}
