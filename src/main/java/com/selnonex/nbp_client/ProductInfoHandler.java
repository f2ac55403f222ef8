/*
 * Shows the outcome of a failed order-create request on the product screen. ProductOrderCallback
 * sends only arg1, so this handler switches on arg1 and never on what. Every branch restores the
 * order button's background and enables it again, then shows a message.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.util.ToastUtil;

final class ProductInfoHandler extends Handler {
    final ProductInfoActivity activity;

    ProductInfoHandler(ProductInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.arg1) {
            // Error 2 shows the retrieve_noexist text and 19 shows unpaid_order. Any other code
            // shows get_order_fail with the number appended, for example error 7 gives "... (7)".
            case 2:
                activity.orderButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_register_info_submit_btn));
                activity.orderButton.setEnabled(true);
                ToastUtil.show(activity.getString(R.string.retrieve_noexist));
                return;
            case 19:
                activity.orderButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_register_info_submit_btn));
                activity.orderButton.setEnabled(true);
                ToastUtil.show(activity.getString(R.string.unpaid_order));
                return;
            default:
                activity.orderButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_register_info_submit_btn));
                activity.orderButton.setEnabled(true);
                ToastUtil.show(activity.getString(R.string.get_order_fail) + " (" + msg.arg1 + ")");
                return;
        }
    }
}
