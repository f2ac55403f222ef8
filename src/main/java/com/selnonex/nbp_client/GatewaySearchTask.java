/*
 * Runs gateway discovery on a worker thread and posts 103 to MainActivity's handler on success or
 * 104 on failure.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;

final class GatewaySearchTask implements Runnable {

    final MainActivity mainActivity;
    GatewaySearchTask(MainActivity activity) {
        mainActivity = activity;
    }

    public final void run() {

        if (!GatewayDiscoveryManager.getInstance().discover()) {
            mainActivity.handler.sendEmptyMessage(104);
        } else {
            mainActivity.handler.sendEmptyMessage(103);
        }
    }
}
