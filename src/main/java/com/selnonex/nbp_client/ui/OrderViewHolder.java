/*
 * Looks up every view of an order row once, when the row is first inflated, and keeps the
 * references. OrderAdapter can then set text, visibility and listeners on recycled rows without
 * searching again.
 */
package com.selnonex.nbp_client.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.R;

final class OrderViewHolder {
    final OrderAdapter adapter;
    TextView tradeNumberText;
    TextView orderNameText;
    TextView statusText;
    TextView totalPriceText;
    TextView amountText;
    TextView priceText;
    Button payButton;
    Button cancelButton;
    /**
     * OrderAdapter hides these two layouts for finished orders and shows them for pending ones;
     * the buttons are wired separately.
     */
    RelativeLayout payLayout;
    RelativeLayout cancelLayout;

    /**
     * Every lookup uses ids from item_my_order, so the view passed in must come from that layout,
     * or findViewById leaves the fields null.
     */
    public OrderViewHolder(OrderAdapter parent, View convertView) {
        adapter = parent;
        tradeNumberText = (TextView) convertView.findViewById(R.id.tv_trade_number_my_order_activity);
        orderNameText = (TextView) convertView.findViewById(R.id.tv_order_name_my_order_activity);
        statusText = (TextView) convertView.findViewById(R.id.tv_order_status_my_order_activity);
        totalPriceText = (TextView) convertView.findViewById(R.id.tv_total_price_my_order_activity);
        amountText = (TextView) convertView.findViewById(R.id.tv_amount_my_order_activity);
        priceText = (TextView) convertView.findViewById(R.id.tv_price_my_order_activity);
        payButton = (Button) convertView.findViewById(R.id.btn_pay_order_status_my_order_activity);
        cancelButton = (Button) convertView.findViewById(R.id.btn_cancel_order_status_my_order_activity);
        payLayout = (RelativeLayout) convertView.findViewById(R.id.layout_pay_order_status_my_order_activity);
        cancelLayout = (RelativeLayout) convertView.findViewById(R.id.layout_cancel_order_status_my_order_activity);
    }
}
