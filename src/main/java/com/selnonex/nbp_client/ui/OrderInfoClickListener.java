package com.selnonex.nbp_client.ui;

import android.content.Intent;
import android.view.View;

import com.selnonex.nbp_client.OrderInfoActivity;
import com.selnonex.nbp_client.service.PurchaseItem;

/**
 * Opens OrderInfoActivity for the order at a fixed position. The item is read at click time, so a
 * changed list shows whatever now sits at that index.
 */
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
        // Extra keys must match what OrderInfoActivity reads. trade_number carries getProductName
        // and total_price carries getProductId, as in the row display.
        intent.putExtra("trade_number",
                ((PurchaseItem) this.adapter.orders.get(position))
                        .getProductName());
        intent.putExtra("product_name",
                ((PurchaseItem) this.adapter.orders.get(position)).getChannel()
                        .getProductDesc());
        intent.putExtra("order_name",
                ((PurchaseItem) this.adapter.orders.get(position)).getName());
        intent.putExtra("amount",
                ((PurchaseItem) this.adapter.orders.get(position))
                        .getPriceLevel());
        intent.putExtra("total_price",
                ((PurchaseItem) this.adapter.orders.get(position))
                        .getProductId());
        intent.putExtra("body",
                ((PurchaseItem) this.adapter.orders.get(position))
                        .getDescription());
        this.adapter.context.startActivity(intent);
    }
}
