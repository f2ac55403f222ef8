package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.LogoutListener;

final class ModifyNicknameCallback implements LogoutListener
{
    final ModifySingleInfoActivity activity;

    ModifyNicknameCallback (ModifySingleInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLogoutResult (int result)
    {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = result;
        activity.handler.sendMessage(msg);
    }
}
