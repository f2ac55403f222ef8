/*
 * Toggles the player controls on click. A hidden top bar is shown together with the media
 * controller and scheduled to hide after 5000 ms. A visible bar is hidden at once together with
 * the controller.
 */
package com.selnonex.nbp_client;

import android.view.View;

final class VideoPlayerTouchListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    VideoPlayerTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.topBar.getVisibility() != View.VISIBLE) {
            activity.topBar.setVisibility(View.VISIBLE);

            // cancel the pending hide message
            activity.handler.removeMessages(activity.hideControlsMessage);
            if (activity.mediaController != null) {
                activity.mediaController.show();
            }
            activity.handler.sendEmptyMessageDelayed(activity.hideControlsMessage, 5000);
        } else {
            if (activity.mediaController != null) {
                activity.mediaController.hide();
            }
            // The hide message is sent without delay, so the bar disappears on the handler's next
            // turn rather than within this call.
            activity.handler.sendEmptyMessage(activity.hideControlsMessage);
        }
    }

}
