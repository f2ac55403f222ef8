/*
 * Forwards an address change result to ModifySingleInfoActivity's handler as message 2 with the
 * result in arg1, so ModifySingleInfoHandler deals with it on the handler's thread.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.AddressChangeListener;

final class ModifyAddressCallback implements AddressChangeListener
{
    final ModifySingleInfoActivity activity;

    ModifyAddressCallback (ModifySingleInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAddressChangeResult (int result)
    {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = result;
        activity.handler.sendMessage(msg);
    }
}
