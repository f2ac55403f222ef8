/*
 * Handles the result of creating an order from the product screen. On success it opens the order
 * screen with the order details and closes the product screen. On failure it hands the error
 * number to the product screen's handler.
 */
package com.selnonex.nbp_client;

import android.content.Intent;
import android.os.Message;

import com.selnonex.nbp_client.service.OrderCreateListener;
import com.selnonex.nbp_client.service.OrderItem;

final class ProductOrderCallback implements OrderCreateListener {
    final ProductInfoActivity activity;

    ProductOrderCallback(ProductInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOrderCreateResult(int errorNo, OrderItem item) {
        Intent intent;
        // Only errorNo 0 counts as success, and only that branch reads item, so a failed call
        // never touches it.
        if (errorNo == 0) {
            intent = new Intent(this.activity, OrderInfoActivity.class);
            // These extra keys are how the order details reach OrderInfoActivity. Renaming one
            // here needs the same change wherever that activity reads it.
            intent.putExtra("trade_number", item.getTradeNumber());
            intent.putExtra("product_name", item.getProduct().getName());
            intent.putExtra("order_name", item.getSubject());
            intent.putExtra("amount", item.getQuantity());
            intent.putExtra("total_price", item.getTotalPrice());
            intent.putExtra("body", item.getDescription());
            this.activity.startActivity(intent);
            this.activity.finish();
            return;
        }
        // The error goes into arg1 with what left at 0, which matches ProductInfoHandler's switch
        // on arg1.
        Message message = new Message();
        message.arg1 = errorNo;
        this.activity.handler.sendMessage(message);
    }
}
