/*
 * Runs one status poll on the manager's Handler and then schedules the next, so polling repeats
 * until the stopped flag is set. A parsed response resets the failure count and marks the gateway
 * connected. A failed download, a 401 body or an XML error increments the count, and three in a
 * row mark the gateway disconnected.
 */
package com.selnonex.nbp_client.gateway;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.HttpUtil;

final class GatewayStatusPoller implements Runnable {
    final GatewayStatusDownloadManager manager;
    GatewayStatusPoller(GatewayStatusDownloadManager mgr) {
        manager = mgr;
    }
    @Override
    public final void run() {
        boolean result = false;
        if (!GatewayStatusDownloadManager.stopped) {
            byte[] data = HttpUtil.fetchBytes(GatewayStatusDownloadManager.url, 5000);
            if (data != null) {
                result = GatewayStatusManager.getInstance().parseResponse(data);
                AppLog.info(GatewayStatusDownloadManager.tag, "parseXml " + (result ? "success" : "fail"));
            } else {
                AppLog.warn(GatewayStatusDownloadManager.tag, "download " + GatewayStatusDownloadManager.url + " fail");
            }
            if (result) {
                GatewayStatusDownloadManager.failCount = 0;
                GatewayStatusManager.getInstance().setConnected(true);
            } else {
                GatewayStatusDownloadManager.failCount++;
            }
            // Capped at 3 so the count stops growing under repeated failures. For example, fail,
            // fail, success leaves 0, while three failures set disconnected until the next
            // success.
            if (GatewayStatusDownloadManager.failCount >= 3) {
                GatewayStatusDownloadManager.failCount = 3;
                GatewayStatusManager.getInstance().setConnected(false);
            }
            // Rescheduled after failures too, every intervalMs milliseconds, which start sets to
            // 5000.
            GatewayStatusDownloadManager.handler.postDelayed(manager.pollTask, GatewayStatusDownloadManager.intervalMs);
        }
    }
}
