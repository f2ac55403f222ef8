/*
 * Handles login results for LoginDialog. what 0 comes from the gateway query through
 * LoginResponseCallback, and what 1 from the pay-mode LoginRequest through LoginCallback. Status 0
 * in either group saves the typed user name and password, base64-encoded, under USER_ACCOUNT and
 * USER_PASSWORD, where BindDeviceDialog later reads them. It then posts a LoginEvent on the
 * default EventBus and closes the dialog. Any other status shows a toast and leaves the dialog
 * open for another try.
 */
package com.selnonex.nbp_client.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.ui2.LoginEvent;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.util.ToastUtil;

import de.greenrobot.event.EventBus;

final class LoginDialogHandler extends Handler {

    final LoginDialog dialog;

    LoginDialogHandler(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Hidden first for every message, including unknown what values, so the spinner never
        // outlives a result.
        dialog.progressBar.setVisibility(View.GONE);
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case 0:
                        // 存储用户名和密码
                        dialog.prefs.putString(
                                "USER_ACCOUNT",
                                Crypto.base64Encode(dialog.username));
                        dialog.prefs.putString(
                                "USER_PASSWORD",
                                Crypto.base64Encode(dialog.password));
                        if (dialog.loginPlay) {
                            EventBus.getDefault().post(LoginEvent.LOGIN_PLAY);
                        } else {
                            EventBus.getDefault().post(LoginEvent.LOGIN);
                        }
                        dialog.dismiss();
                        break;
                    // Here 1 shows login_error_info, 3 shows login_error_pwd and -51 shows
                    // retrieve_noexist; the pay group below uses 3 and 2 for the last two strings.
                    case 1:
                        ToastUtil.show(dialog.context
                                .getString(R.string.login_error_info));
                        break;
                    case 3:
                        ToastUtil.show(dialog.context
                                .getString(R.string.login_error_pwd));
                        break;
                    case -51:
                        ToastUtil.show(dialog.context
                                .getString(R.string.retrieve_noexist));
                        break;
                    // Unlisted codes append the number, so status 9 shows the login_error_info
                    // text followed by " (9)".
                    default:
                        ToastUtil.show(dialog.context
                                .getString(R.string.login_error_info) + " ("
                                + msg.arg1 + ")");
                        break;
                }
                break;
            case 1:
                switch (msg.arg1) {
                    case 0:
                        // 存储用户名和密码
                        dialog.prefs.putString(
                                "USER_ACCOUNT",
                                Crypto.base64Encode(dialog.username));
                        dialog.prefs.putString(
                                "USER_PASSWORD",
                                Crypto.base64Encode(dialog.password));

                        if (dialog.loginPlay) {
                            EventBus.getDefault().post(LoginEvent.LOGIN_PLAY);
                        } else {
                            EventBus.getDefault().post(LoginEvent.LOGIN);
                        }

                        // After a pay-mode success the gateway query is also sent when a VIP
                        // service id is known. It goes with a null callback, so no reply from it
                        // comes back to this handler.
                        if (GatewayStatusManager.getInstance().getVipServiceId() != null) {
                            dialog.doLogin(null);
                        }
                        dialog.dismiss();
                        break;

                    case 3:
                        ToastUtil.show(dialog.context
                                .getString(R.string.login_error_pwd));
                        break;
                    case 2:
                        ToastUtil.show(dialog.context
                                .getString(R.string.retrieve_noexist));
                        break;
                    default:
                        ToastUtil.show(dialog.context
                                .getString(R.string.login_error_info) + " ("
                                + msg.arg1 + ")");
                        break;
                }
                break;
            default:

                break;
        }
    }
}
