/*
 * Handles results from the nickname (what 1) and address (what 2) change callbacks, with the
 * server code in arg1. Code 0 closes the screen, shows success and only then stores the new value,
 * so a failed change leaves the stored nickname or address as it was; 2 shows the not-exist
 * message; any other code shows the internal error with the code, e.g. arg1 7 appends (7). Any
 * other what value is ignored.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.util.ToastUtil;

final class ModifySingleInfoHandler extends Handler{

    final ModifySingleInfoActivity activity;

    ModifySingleInfoHandler(ModifySingleInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                switch (msg.arg1) {
                    case 0:
                        activity.finish();
                        ToastUtil.show(activity.getString(R.string.modify_success));
                        activity.preferences.putString("USER_NICKNAME",activity.nickname);
                        break;
                    case 2:
                        ToastUtil.show(activity.getString(R.string.retrieve_noexist));
                        break;
                    default:
                        ToastUtil.show(activity.getString(R.string.register_inner) + " (" + msg.arg1 + ")");
                }
                break;
            case 2:
                switch (msg.arg1) {
                    case 0:
                        activity.finish();
                        ToastUtil.show(activity.getString(R.string.modify_success));
                        activity.preferences.putString("USER_ADDRESS",activity.address);
                        break;
                    case 2:
                        ToastUtil.show(activity.getString(R.string.retrieve_noexist));
                        break;
                    default:
                        ToastUtil.show(activity.getString(R.string.register_inner) + " (" + msg.arg1 + ")");
                }
                break;
        }
    }
}
