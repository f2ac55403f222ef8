/*
 * Forwards an order list result to MyOrderActivity's handler as message 0, with the code in arg1
 * and the list in obj, for MyOrderHandler to apply on the handler's thread.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import java.util.List;

import com.selnonex.nbp_client.service.OrderListListener;

final class OrderResultCallback implements OrderListListener
{
    final MyOrderActivity activity;

    OrderResultCallback (MyOrderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult (int code, List orders)
    {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = code;
        msg.obj = orders;
        activity.handler.sendMessage(msg);
    }
}
