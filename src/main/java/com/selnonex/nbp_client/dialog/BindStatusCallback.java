/*
 * Forwards the LoginClient bind result to the dialog's handler as what 1 with the result in arg1,
 * which keeps it apart from pay-mode results sent as what 0.
 */
package com.selnonex.nbp_client.dialog;

import android.os.Message;

import com.selnonex.nbp_client.auth.ResultCallback;

final class BindStatusCallback implements ResultCallback {
    final BindDeviceDialog dialog;

    BindStatusCallback(BindDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResult(int result) {
        Message msg = dialog.handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = result;
        dialog.handler.sendMessage(msg);
    }
}
