/*
 * Applies results on the password-retrieval screen on the handler's thread. what 1 carries the
 * verification-code request outcome, what 2 the password-reset outcome, and in both the error
 * number is in arg1. Codes that neither switch lists show register_inner with the number appended.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.util.ToastUtil;

final class RetrievePwdHandler extends Handler {
    final RetrievePwd activity;

    RetrievePwdHandler(RetrievePwd activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                switch (msg.arg1) {
                    case 0:
                        ToastUtil.show(this.activity.getString(R.string.get_success));
                        return;
                    case 2:
                        ToastUtil.show(this.activity.getString(R.string.retrieve_noexist));
                        return;
                    // Error 5 shows no_bind_phone_number. The same code under what 2 falls to the
                    // default branch.
                    case 5:
                        ToastUtil.show(this.activity.getString(R.string.no_bind_phone_number));
                        return;
                    default:
                        ToastUtil.show(this.activity.getString(R.string.register_inner) + " (" + msg.arg1 + ")");
                        return;
                }
            case 2:
                switch (msg.arg1) {
                    case 0:
                        ToastUtil.show(this.activity.getString(R.string.retrieve_success));
                        // After a successful reset, the activity's newPassword is stored
                        // Base64-encoded under USER_PASSWORD, the same encoding the order screen
                        // decodes for USER_ACCOUNT.
                        this.activity.preferences.putString("USER_PASSWORD", Crypto.base64Encode(this.activity.newPassword));
                        // A login with the new password is attempted only when the gateway manager
                        // already has a VIP service id. Otherwise the screen just stays open after
                        // the message.
                        if (GatewayStatusManager.getInstance().getVipServiceId() != null) {
                            this.activity.loginWithNewPassword();
                            return;
                        }
                        return;
                    case 2:
                        ToastUtil.show(this.activity.getString(R.string.retrieve_noexist));
                        return;
                    // Error 6 shows retrieve_phone_code_error and only occurs in the reset branch.
                    case 6:
                        ToastUtil.show(this.activity.getString(R.string.retrieve_phone_code_error));
                        return;
                    default:
                        ToastUtil.show(this.activity.getString(R.string.register_inner) + " (" + msg.arg1 + ")");
                        return;
                }
            default:
                return;
        }
    }
}
