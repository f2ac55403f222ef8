/*
 * Shows the outcome of a phone-bind request on the handler's thread, using msg.what as the result
 * code set by BindPhoneResultCallback.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.util.ToastUtil;

final class BindPhoneHandler extends Handler {

    final BindMobilePhoneActivity activity;

    BindPhoneHandler(BindMobilePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // On code 0 the activity closes, a success toast is shown and newPhone is stored under
            // USER_PHONE.
            case 0:
                activity.finish();
                ToastUtil.show(activity.getString(R.string.bind_success));
                activity.prefs.putString("USER_PHONE", activity.newPhone);
                break;

            case 2:
                ToastUtil.show(activity.getString(R.string.retrieve_noexist));
                break;

            default:
                // Other codes show the error text with the code appended, for example " (3)".
                ToastUtil.show(activity.getString(R.string.register_inner) + " (" + msg.what + ")");
                break;
        }
    }
}
