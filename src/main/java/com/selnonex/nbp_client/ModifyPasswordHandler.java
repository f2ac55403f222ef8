/*
 * Turns a password change result, delivered as the message code itself, into feedback. Code 0
 * closes the screen, shows success and stores the new password base64-encoded, then sends the
 * update on only when a VIP service id exists; 2 shows the not-exist message.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.util.ToastUtil;

final class ModifyPasswordHandler extends Handler
{
    final ModifyPasswordActivity activity;

    ModifyPasswordHandler (ModifyPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage (Message msg)
    {
        switch (msg.what)
        {
            case 0:
                activity.finish();
                ToastUtil.show(activity.getString(R.string.modify_success));
                activity.preferences.putString("USER_PASSWORD", Crypto.base64Encode(activity.newPassword));
                if (GatewayStatusManager.getInstance().getVipServiceId() != null)
                {
                    ModifyPasswordActivity.sendPasswordUpdate(activity);
                }
                break;
            case 2:
                ToastUtil.show(activity.getString(R.string.retrieve_noexist));
                break;
            default:
                // Any other code shows the internal error with the code, e.g. result 5 shows that
                // text followed by (5).
                ToastUtil.show(activity.getString(R.string.register_inner) + " (" + msg.what + ")");
        }
    }
}
