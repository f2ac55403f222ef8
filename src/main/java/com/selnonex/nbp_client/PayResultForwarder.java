/*
 * Turns a payment result callback into a what-1 message with the status string in obj.
 * OrderInfoHandler then handles it on the handler's thread.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.PayResultListener;

final class PayResultForwarder implements PayResultListener {
    final OrderInfoActivity activity;

    PayResultForwarder(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPayResult(String status) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = status;
        this.activity.handler.sendMessage(msg);
    }
}
