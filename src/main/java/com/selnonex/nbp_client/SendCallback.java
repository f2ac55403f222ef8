/*
 * Completes one PendingRequestSender request: it sets sendReady so the sender can start the next
 * one, whatever the result, and deletes the stored record for tradeNumber only when the result is
 * 0.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.service.PayConfirmListener;

final class SendCallback implements PayConfirmListener
{
    final PendingRequestSender sender;

    SendCallback (PendingRequestSender sender)
    {
        this.sender = sender;
    }

    @Override
    public final void onPayConfirmResult (int result, String tradeNumber)
    {
        sender.activity.sendReady = true;
        if (result == 0)
        {
            sender.activity.recordManager.removeRecord(tradeNumber);
        }
    }
}
