/*
 * Closes the feedback screen on back, hides the keyboard for the tapped view and replaces the
 * default exit animation with a push-down transition.
 */
package com.selnonex.nbp_client;

import android.view.View;

import com.selnonex.nbp_client.util.KeyboardUtil;

final class FeedbackBackListener implements View.OnClickListener {

    final UserFeedBackActivity activity;

    FeedbackBackListener(UserFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        
        activity.finish();
        
        KeyboardUtil.hideKeyboard(v);
        
        activity.overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
    }
}
