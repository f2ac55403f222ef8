/*
 * Applies purchased-order query results to HavePurchasedActivity on the handler's thread. Message
 * 1 carries a status in arg1 and, for status 0, a list of orders in obj. The orders are appended
 * to the activity's purchasedProducts. Then either the header and divider or the empty text is
 * shown, and the adapter is told to redraw. Any other status shows a failure toast that includes
 * the status code.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.util.ToastUtil;

import java.util.List;

final class HavePurchasedHandler extends Handler {
    final HavePurchasedActivity havePurchasedActivity;

    HavePurchasedHandler(HavePurchasedActivity activity) {
        havePurchasedActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //if they had showed loading dialog,dismiss it.
                if (LoadingDialog.isLoadingShowing()) {
                    LoadingDialog.dismissLoading();
                }
                switch (msg.arg1) {
                    case 0:
                        List orders = (List) msg.obj;
                        // addAll appends, so the visibility choice below is based on all orders
                        // held so far, not just on this result.
                        havePurchasedActivity.purchasedProducts.addAll(orders);

                        if (havePurchasedActivity.purchasedProducts.size() > 0) {
                            havePurchasedActivity.headLayout.setVisibility(View.VISIBLE);
                            havePurchasedActivity.dividerLine.setVisibility(View.VISIBLE);
                            havePurchasedActivity.emptyInfoText.setVisibility(View.GONE);
                        } else {
                            havePurchasedActivity.headLayout.setVisibility(View.GONE);
                            havePurchasedActivity.dividerLine.setVisibility(View.GONE);
                            havePurchasedActivity.emptyInfoText.setVisibility(View.VISIBLE);
                        }

                        havePurchasedActivity.adapter.notifyDataSetChanged();
                        break;
                    default:
                        ToastUtil.show(havePurchasedActivity.getString(R.string.search_fail) + " (" + msg.arg1 + ")");
                }

        }
    }
}
