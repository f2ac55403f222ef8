/*
 * Forwards a registration status to RegisterActivity's handler. The status travels in what, not
 * arg1, which is what RegisterHandler switches on.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.service.RegisterListener;

final class RegisterMessageCallback implements RegisterListener {
    final RegisterActivity activity;

    RegisterMessageCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(int result) {
        Message message = new Message();
        message.what = result;
        this.activity.handler.sendMessage(message);
    }
}
