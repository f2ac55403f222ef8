/*
 * Receives the bound-device query result and posts it to the activity's handler as message what 1,
 * with the status in arg1 and the device list in obj.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.DeviceListListener;

import java.util.List;

final class BoundDeviceLoadCallback implements DeviceListListener {

    final BoundDeviceLoadThread parent;

    BoundDeviceLoadCallback(BoundDeviceLoadThread parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(int result, List devices) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = result;
        msg.obj = devices;
        parent.activity.handler.sendMessage(msg);
    }
}
