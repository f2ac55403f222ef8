/*
 * Binds a list of orders to rows that show trade number, product name, unit price, total price and
 * quantity, then sets the action area by order status. Rows are recycled through an
 * OrderViewHolder kept in the view tag. For status 0, the pay button opens the order details
 * screen through OrderInfoClickListener. The cancel button starts a cancel request through
 * CancelOrderListener, using the account read from preferences. The context and list fields are
 * package-private because those listeners read them.
 */
package com.selnonex.nbp_client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.service.OrderItem;
import com.selnonex.nbp_client.util.Preferences;

import java.util.List;

/**
 * 我的订单适配器
 */
public final class OrderAdapter extends BaseAdapter {
    /**
     * Used here for resources and preferences, and by OrderInfoClickListener to start the details
     * activity.
     */
    Context context;
    /**
     * Every element must be an OrderItem, because rows and click listeners cast it without
     * checking.
     */
    List orders;
    private LayoutInflater inflater;

    public OrderAdapter(Context context, List orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public final int getCount() {
        return orders.size();
    }

    @Override
    public final Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_my_order, null);
            holder = new OrderViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        // Each field fetches the order again through orders.get(position), and prices get a "¥"
        // prefix; for example, a total of 20 shows as the total label followed by "¥20".
        holder.tradeNumberText.setText(this.context.getResources().getString(
                R.string.order_number)
                + ((OrderItem) this.orders.get(position)).getTradeNumber());
        holder.orderNameText.setText(((OrderItem) this.orders.get(position))
                .getProduct().getName());
        holder.priceText.setText("¥"
                + ((OrderItem) this.orders.get(position)).getProduct().getPrice());
        holder.totalPriceText.setText(this.context.getResources().getString(
                R.string.order_total_price)
                + "¥"
                + ((OrderItem) this.orders.get(position)).getTotalPrice());
        // A quantity of 2 shows as "  x2".
        holder.amountText.setText("  x"
                + ((OrderItem) this.orders.get(position)).getQuantity());

        // Status 1 hides both action areas. Status 0 shows them and wires the pay and cancel
        // buttons.
        if (((OrderItem) this.orders.get(position)).getStatus() == 1) {
            // A status other than 0 or 1 changes neither the status text, the visibility nor the
            // listeners, so a recycled row keeps whatever its previous order set.
            holder.statusText.setText(this.context.getResources().getString(
                    R.string.trade_success));
            holder.payLayout.setVisibility(View.GONE);
            holder.cancelLayout.setVisibility(View.GONE);
        } else if (((OrderItem) this.orders.get(position)).getStatus() == 0) {
            holder.payLayout.setVisibility(View.VISIBLE);
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.statusText.setText(this.context.getResources().getString(
                    R.string.trade_watting));
            holder.payButton.setText(this.context.getResources().getString(
                    R.string.pay_at_once));

            // The listener stores the position rather than the order, so it reads whichever order
            // sits at that position when clicked.
            holder.payButton.setOnClickListener(new OrderInfoClickListener(this, position));

            holder.cancelButton.setText(this.context.getResources().getString(
                    R.string.cancel_order));
            // 添加取消订单响应

            // 用户账号通过preference文件获取
            Preferences preference = new Preferences(context);
            // Preferences are read again each time a pending row binds, and the stored account is
            // base64-encoded under the USER_ACCOUNT key.
            String encryptedUsername = preference.getString("USER_ACCOUNT",
                    "");
            String userAccount = Crypto.base64Decode(encryptedUsername);

            // The trade number passed to cancel is getTradeNumber, the same value shown in
            // tradeNumberText.
            holder.cancelButton.setOnClickListener(new CancelOrderListener(this, userAccount,
                            ((OrderItem) this.orders.get(position))
                                    .getTradeNumber()));
        }
        return convertView;

    }

}
