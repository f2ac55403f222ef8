package com.selnonex.nbp_client;

import com.selnonex.nbp_client.service.ProfileQueryListener;

final class SendCallback implements ProfileQueryListener
{
    final PendingRequestSender sender;

    SendCallback (PendingRequestSender sender)
    {
        this.sender = sender;
    }

    @Override
    public final void onProfileQueryResult (int result, String data)
    {
        sender.activity.sendReady = true;
        if (result == 0)
        {
            sender.activity.recordManager.removeRecord(data);
        }
    }
}
