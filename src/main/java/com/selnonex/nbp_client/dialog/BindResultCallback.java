/*
 * Forwards the DeviceBindRequest result to the dialog's handler as a message with what 0 and the
 * result in arg1, so BindDialogHandler processes it on the handler's thread rather than the
 * caller's.
 */
package com.selnonex.nbp_client.dialog;

import android.os.Message;

import com.selnonex.nbp_client.service.DeviceBindListener;

final class BindResultCallback implements DeviceBindListener {
    final BindDeviceDialog dialog;

    BindResultCallback(BindDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDeviceBindResult(int result) {
        Message msg = this.dialog.handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = result;
        this.dialog.handler.sendMessage(msg);
    }
}
