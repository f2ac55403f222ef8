/*
 * Closes the About screen when its close control is clicked, then applies the push-down animation
 * pair as the screen leaves.
 */
package com.selnonex.nbp_client;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
    }
}
