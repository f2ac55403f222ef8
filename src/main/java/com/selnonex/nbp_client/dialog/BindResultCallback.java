package com.selnonex.nbp_client.dialog;

import android.os.Message;

import com.selnonex.nbp_client.service.AccountStatusListener;

final class BindResultCallback implements AccountStatusListener {
    final BindDeviceDialog dialog;

    BindResultCallback(BindDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAccountStatusResult(int result) {
        Message msg = this.dialog.handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = result;
        this.dialog.handler.sendMessage(msg);
    }
}
