package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.SessionCheckListener;

final class PasswordCallback implements SessionCheckListener
{
    final ModifyPasswordActivity activity;

    PasswordCallback (ModifyPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onSessionCheckResult (int result)
    {
        Message msg = new Message();
        msg.what = result;
        activity.handler.sendMessage(msg);
    }
}
