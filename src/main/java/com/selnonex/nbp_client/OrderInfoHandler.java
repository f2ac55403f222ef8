/*
 * Applies payment results to the order screen on the handler's thread. Messages with what 1 come
 * from PayResultForwarder and carry a status string. Messages with what 3 come from
 * OrderStatusForwarder and carry the error number in arg1 and the trade number in obj. Case 1 sets
 * activity.account before it starts the confirm request, so the case 3 message that the confirm
 * later produces finds the account already set.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.service.PayOrderStore;
import com.selnonex.nbp_client.service.PayConfirmRequest;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

final class OrderInfoHandler extends Handler {
    final OrderInfoActivity activity;

    OrderInfoHandler(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // This cast is valid only for what 1; for what 3 obj is read later through toString
        // instead.
        String resultStatus = (String) msg.obj;
        switch (msg.what) {
            case 1:
                // "9000": paid, "8000": result still being confirmed
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The stored account is Base64-encoded in preferences, so it is decoded here
                    // before it is used. The confirm callback later reads it back through
                    // activity.account.
                    activity.account = Crypto.base64Decode(new Preferences(activity).getString("USER_ACCOUNT", ""));
                    new PayConfirmRequest().confirmPayment(activity.account, activity.tradeNumber, activity.payStatusListener);
                    ToastUtil.show(activity.getString(R.string.pay_success));
                    activity.finish();
                    return;
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtil.show(activity.getString(R.string.pay_result_confirming));
                    activity.finish();
                    return;
                } else {
                    ToastUtil.show(activity.getString(R.string.pay_failed));
                    OrderInfoActivity.resetPayState(activity);
                    activity.payButton.setEnabled(true);
                    activity.payButton.setBackgroundResource(R.drawable.shape_confirm_pay_nor_btn);
                    return;
                }
            case 3:
                // A non-zero error number from the confirm request makes the account and trade
                // number get recorded through PayOrderStore. Zero records nothing.
                if (msg.arg1 != 0) {
                    PayOrderStore.getInstance(activity).insertPayInfo(activity.account, msg.obj.toString());
                    return;
                }
                return;
            default:
                return;
        }
    }
}
