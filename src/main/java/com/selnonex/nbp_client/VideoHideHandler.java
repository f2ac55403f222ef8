/*
 * Hides the top bar for any message it receives and ignores what, so delayed and immediate hide
 * messages end the same way.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class VideoHideHandler extends Handler {

    final VideoPlayerActivity activity;

    VideoHideHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.topBar.setVisibility(View.GONE);
    }
}
