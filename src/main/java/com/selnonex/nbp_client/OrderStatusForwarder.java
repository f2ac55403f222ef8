/*
 * Turns a payment-confirm callback into a what-3 message on the order screen's handler, so
 * OrderInfoHandler reacts on the handler's thread and not on the thread that made the callback.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.PayConfirmListener;

final class OrderStatusForwarder implements PayConfirmListener {
    final OrderInfoActivity activity;

    OrderStatusForwarder(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPayConfirmResult(int errorNo, String tradeNumber) {
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = errorNo;
        msg.obj = tradeNumber;
        this.activity.handler.sendMessage(msg);
    }
}
