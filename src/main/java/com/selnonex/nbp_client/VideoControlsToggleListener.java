/*
 * When the top bar is visible, a click drops any queued hide message and posts a new one for 5000
 * ms later, so the bar hides five seconds after the last click. A click on a hidden bar does
 * nothing.
 */
package com.selnonex.nbp_client;

import android.view.View;

final class VideoControlsToggleListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    VideoControlsToggleListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.topBar.getVisibility() == View.VISIBLE) {
            activity.topBar.setVisibility(View.VISIBLE);

            // cancel the pending hide message
            activity.handler.removeMessages(activity.hideControlsMessage);
            // post a message to hide after some seconds
            activity.handler.sendEmptyMessageDelayed(activity.hideControlsMessage, 5000);
        }
    }
}
