/*
 * Calls the client's listener once, about 20 ms after its thread starts, if a listener is set at
 * that moment.
 */
package com.selnonex.nbp_client.hls;

final class SegmentReadyNotifier implements Runnable {
    final HlsClient client;

    SegmentReadyNotifier(HlsClient client) {
        this.client = client;
    }

    @Override
    public final void run() {

        try {
            Thread.sleep(20L);
        } catch (Exception e) {
        }

        if (client.listener != null) {
            client.listener.onSegmentReady();
        }
    }
}
