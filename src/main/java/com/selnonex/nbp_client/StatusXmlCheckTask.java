/*
 * Fetches status.xml from the discovered gateway URL and reports the result to MainActivity's
 * handler as one of three message codes: 113 when no bytes come back, 114 when the body is exactly
 * "401", and 115 for any other body.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;

final class StatusXmlCheckTask implements Runnable {
    final MainActivity mainActivity;
    StatusXmlCheckTask(MainActivity activity) {
        mainActivity = activity;
    }

    public final void run() {
        String url = GatewayDiscoveryManager.getInstance().getUrl() + "/status.xml";
        byte[] data = MainActivity.fetchBytes(url);

        if (data == null) {
            mainActivity.handler.sendEmptyMessage(113);
            return;
        }

        String content = new String(data);
        if ("401".equals(content)) {
            mainActivity.handler.sendEmptyMessage(114);
        } else {
            mainActivity.handler.sendEmptyMessage(115);
        }
    }

}
