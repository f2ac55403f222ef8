/*
 * Forwards a nickname change result to ModifySingleInfoActivity's handler as message 1 with the
 * result in arg1, which ModifySingleInfoHandler treats as the nickname case.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.NicknameChangeListener;

final class ModifyNicknameCallback implements NicknameChangeListener
{
    final ModifySingleInfoActivity activity;

    ModifyNicknameCallback (ModifySingleInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onNicknameChangeResult (int result)
    {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = result;
        activity.handler.sendMessage(msg);
    }
}
