/*
 * Opens OrderInfoActivity for the order at a stored position in the adapter's list. It packs that
 * order's trade number, product name, subject, quantity, total price and description into intent
 * extras. The order is looked up at click time, so if the list changes after binding, the extras
 * describe whatever order is then at that position.
 */
package com.selnonex.nbp_client.ui;

import android.content.Intent;
import android.view.View;

import com.selnonex.nbp_client.OrderInfoActivity;
import com.selnonex.nbp_client.service.OrderItem;

final class OrderInfoClickListener implements View.OnClickListener {
    final OrderAdapter adapter;

    private int position;

    public OrderInfoClickListener(OrderAdapter parent, int position) {
        adapter = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context,
                OrderInfoActivity.class);
        // Extra keys must match what OrderInfoActivity reads. trade_number carries getTradeNumber
        // and total_price carries getTotalPrice, as in the row display.
        intent.putExtra("trade_number",
                ((OrderItem) this.adapter.orders.get(position))
                        .getTradeNumber());
        // product_name comes from the product while order_name comes from the order's subject, so
        // the two keys carry different values.
        intent.putExtra("product_name",
                ((OrderItem) this.adapter.orders.get(position)).getProduct()
                        .getName());
        intent.putExtra("order_name",
                ((OrderItem) this.adapter.orders.get(position)).getSubject());
        intent.putExtra("amount",
                ((OrderItem) this.adapter.orders.get(position))
                        .getQuantity());
        intent.putExtra("total_price",
                ((OrderItem) this.adapter.orders.get(position))
                        .getTotalPrice());
        intent.putExtra("body",
                ((OrderItem) this.adapter.orders.get(position))
                        .getDescription());
        this.adapter.context.startActivity(intent);
    }
}
