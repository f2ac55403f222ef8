/*
 * Background thread that queries the devices bound to the stored account and hands the result to
 * BoundDeviceLoadCallback.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.service.DeviceListRequest;
import com.selnonex.nbp_client.util.Preferences;

final class BoundDeviceLoadThread extends Thread {

    final BindDeviceActivity activity;

    BoundDeviceLoadThread(BindDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DeviceListRequest request = new DeviceListRequest();
        Preferences prefs = new Preferences(activity);
        String encPhoneBase64 = prefs.getString("USER_ACCOUNT", "");
        String phone = Crypto.base64Decode(encPhoneBase64);

        // When the decoded account is empty no query is sent, so no load message reaches the
        // handler and its loading dialog is not closed from here.
        if (!"".equals(phone)) {
            request.queryDevices(phone, new BoundDeviceLoadCallback(this));
        }
    }
}
