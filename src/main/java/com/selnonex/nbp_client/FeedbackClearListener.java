/*
 * Empties the content and contact fields and moves focus back to the content field for new input.
 */
package com.selnonex.nbp_client;

import android.view.View;

final class FeedbackClearListener implements View.OnClickListener {

    final UserFeedBackActivity activity;

    FeedbackClearListener(UserFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    	activity.contentEdit.setText("");
    	activity.contactEdit.setText("");
    	activity.contentEdit.requestFocus();
        
    }
}
