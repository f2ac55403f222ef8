/*
 * Applies a registration result, sent by RegisterMessageCallback with the status code in what, on
 * the handler's thread. The loading dialog is dismissed for every code before the switch.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.ui2.LoginEvent;
import com.selnonex.nbp_client.util.ToastUtil;

import de.greenrobot.event.EventBus;

final class RegisterHandler extends Handler {
    final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (LoadingDialog.isLoadingShowing()) {
            LoadingDialog.dismissLoading();
        }
        switch (msg.what) {
            // Code 0 means success. The account is saved and the refreshUserAuth flag is cleared.
            // LoginEvent.LOGIN is posted so subscribers react to the new login, and then the
            // screen closes.
            case 0:
                ToastUtil.show(this.activity.getString(R.string.register_success));
                this.activity.saveAccount();
                this.activity.preferences.putBoolean("refreshUserAuth", false);
                EventBus.getDefault().post(LoginEvent.LOGIN);
                this.activity.finish();
                return;
            case 1:
                ToastUtil.show(this.activity.getString(R.string.register_exist));
                return;
            default:
                // Any code other than 0 or 1 shows register_inner with the code appended, for
                // example code 4 gives "... (4)".
                ToastUtil.show(this.activity.getString(R.string.register_inner) + " (" + msg.what + ")");
                return;
        }
    }
}
