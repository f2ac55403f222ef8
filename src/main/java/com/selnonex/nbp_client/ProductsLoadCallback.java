/*
 * Takes the product request's result, whatever thread it arrives on, and posts it to the display
 * activity's handler as what 1, with the error number in arg1 and the list in obj.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.ProductListListener;

import java.util.List;

final class ProductsLoadCallback implements ProductListListener {
    final ProductsLoadThread thread;

    ProductsLoadCallback(ProductsLoadThread thread) {
        this.thread = thread;
    }

    @Override
    public final void onResult(int errorNo, List list) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = errorNo;
        msg.obj = list;
        this.thread.activity.handler.sendMessage(msg);
    }
}
