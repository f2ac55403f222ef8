/*
 * Forwards a verification-code request result to RetrievePwd's handler as what 1, with the error
 * number in arg1. RetrievePwdHandler tells this apart from the reset result by what.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.PhoneVerifyListener;

final class RetrieveCodeCallback implements PhoneVerifyListener {
    final RetrievePwd activity;

    RetrieveCodeCallback(RetrievePwd activity) {
        this.activity = activity;
    }

    @Override
    public final void onPhoneVerifyResult(int errorNo) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = errorNo;
        this.activity.handler.sendMessage(msg);
    }
}
