/*
 * Receives the outcome of an order cancel request and posts DialogAction.CANCEL on the default
 * EventBus only when the result code is 0; other codes are dropped without any event.
 */
package com.selnonex.nbp_client.ui;

import de.greenrobot.event.EventBus;

import com.selnonex.nbp_client.service.OrderCancelListener;
import com.selnonex.nbp_client.ui2.DialogAction;

final class CancelResultCallback implements OrderCancelListener {
    final CancelOrderListener parent;

    CancelResultCallback(CancelOrderListener parent) {
        this.parent = parent;
    }

    @Override
    public void onOrderCancelResult(int result) {
        if (result == 0) {
            // 发送取消订单事件
            EventBus.getDefault().post(DialogAction.CANCEL);
        }
    }
}
