/*
 * Turns a purchased-list query result into message 1, with the status in arg1 and the list in obj,
 * the shape HavePurchasedHandler reads. It then sends the message to the activity's handler so the
 * UI work runs on that handler's thread.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.PurchasedListListener;

import java.util.List;

final class PurchasedQueryListener implements PurchasedListListener {
    final PurchasedQueryThread queryThread;

    PurchasedQueryListener(PurchasedQueryThread thread) {
        queryThread = thread;
    }

    @Override
    public final void onResult(int status, List result) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = status;
        message.obj = result;
        queryThread.havePurchasedActivity.handler.sendMessage(message);
    }
}
