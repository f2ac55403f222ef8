/*
 * Background loop that tries the stored payment confirmations again each minute, while the main
 * screen is visible and the STV provider is configured. Requests go out one at a time: sendReady
 * is cleared before each confirmPayment, and SendCallback sets it back when the reply arrives,
 * removing the record on success. Between replies the inner loop polls every 100 ms.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.service.PayInfo;
import com.selnonex.nbp_client.service.PayConfirmRequest;

import java.util.List;

/**
 * 
 * 重新发送发送失败的请求
 */
final class PendingRequestSender implements Runnable
{
    final MainActivity activity;

    PendingRequestSender (MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run ()
    {
        // The record store is opened once, before the loop starts.
        activity.recordManager.open();
        while (true)
        {
            if (activity.visible && PayConfig.getInstance().isStvProvider())
            {
                List<PayInfo> list = activity.recordManager.getRecords();
                // The count is fixed at the start of the pass; records added during the pass wait
                // for the next one.
                int length = list.size();
                // The pass stops early when visible turns false. With three records, each send
                // waits for the previous reply, and the pass ends only after the third reply sets
                // sendReady again and i equals 3.
                for (int i = 0; activity.visible;)
                {
                    if (activity.sendReady)
                    {
                        if (i >= length)
                        {
                            break;
                        }

                        activity.sendReady = false;
                        PayInfo info = list.get(i);
                        new PayConfirmRequest().confirmPayment(info.getUserName(), info.getOrderId(),
                                new SendCallback(PendingRequestSender.this));
                        i++;
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            try
            {
                // The minute's pause runs after every pass, and also when the screen is hidden or
                // the provider is not STV.
                Thread.sleep(60 * 1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
