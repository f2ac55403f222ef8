package com.selnonex.nbp_client.ui;

import android.view.View;

import com.selnonex.nbp_client.service.OrderCancelRequest;

final class CancelOrderListener implements View.OnClickListener {
    final OrderAdapter adapter;
    private String userAccount;
    private String tradeNumber;

    public CancelOrderListener(OrderAdapter parent, String userAccount, String tradeNumber) {
        this.adapter = parent;
        this.userAccount = userAccount;
        this.tradeNumber = tradeNumber;
    }

    @Override
    public void onClick(View v) {
        // 根据用户账号和订单号发出取消订单请求

        OrderCancelRequest request = new OrderCancelRequest();
        // The request goes through OrderCancelRequest.cancelOrder with the account and
        // trade number, and the outcome arrives in CancelResultCallback.
        request.cancelOrder(userAccount, tradeNumber,
                new CancelResultCallback(this));
    }
}
