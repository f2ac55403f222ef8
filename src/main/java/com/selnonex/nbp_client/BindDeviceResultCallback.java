/*
 * Forwards an unbind status from the device service to the activity's handler as message what 0
 * with the status in arg1, which moves the result onto the handler's thread.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.DeviceUnbindListener;

final class BindDeviceResultCallback implements DeviceUnbindListener {

    final BindDeviceActivity activity;

    BindDeviceResultCallback(BindDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(int status) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = status;
        activity.handler.sendMessage(msg);
    }

}
