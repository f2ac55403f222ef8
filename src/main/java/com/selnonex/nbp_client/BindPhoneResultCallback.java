/*
 * Passes a phone-bind result to the activity's handler and puts the result code itself in
 * msg.what, so that BindPhoneHandler can switch on it directly.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.PhoneBindListener;

final class BindPhoneResultCallback implements PhoneBindListener {

    final BindMobilePhoneActivity activity;

    BindPhoneResultCallback(BindMobilePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPhoneBindResult(int result) {
        Message msg = new Message();
        msg.what = result;
        activity.handler.sendMessage(msg);
    }
}
