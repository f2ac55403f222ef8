/*
 * Applies a product-list load result on the handler's thread. ProductsLoadCallback sends what 1
 * with the error number in arg1 and the list in obj. The loading dialog is dismissed first
 * whatever the outcome.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.util.ToastUtil;

import java.util.List;

final class ProductsDisplayHandler extends Handler {
    final ProductsDisplayActivity activity;

    ProductsDisplayHandler(ProductsDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (LoadingDialog.isLoadingShowing()) {
                    LoadingDialog.dismissLoading();
                }
                switch (msg.arg1) {
                    case 0:
                        // The new items are appended to the adapter's backing list rather than
                        // replacing it. Each successful message therefore adds to what is already
                        // shown.
                        this.activity.products.addAll((List) msg.obj);
                        // An empty result hides the list view and shows the empty-state text
                        // instead, with no adapter refresh.
                        if (this.activity.products == null || this.activity.products.size() <= 0) {
                            this.activity.productList.setVisibility(View.GONE);
                            this.activity.emptyText.setVisibility(View.VISIBLE);
                            return;
                        }
                        this.activity.productList.setVisibility(View.VISIBLE);
                        this.activity.productAdapter.notifyDataSetChanged();
                        return;
                    default:
                        // A non-zero error shows search_fail with the code appended, and the list
                        // view's visibility is left as it was.
                        ToastUtil.show(this.activity.getString(R.string.search_fail) + " (" + msg.arg1 + ")");
                        return;
                }
            default:
                return;
        }
    }
}
