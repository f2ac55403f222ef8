/*
 * Closes the payment web page activity when its back control is tapped.
 */
package com.selnonex.nbp_client;

import android.view.View;

final class WebPayBackListener implements View.OnClickListener {

    final WebPayActivity activity;

    WebPayBackListener(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
