/*
 * Callback fired by SegmentReadyNotifier and PlaylistPoller when segments are available.
 */
package com.selnonex.nbp_client.hls;

 public interface SegmentCallback {
    public void onSegmentReady();
}
