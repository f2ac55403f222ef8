/*
 * Closes the password-retrieval screen when its close control is clicked, with no transition
 * override.
 */
package com.selnonex.nbp_client;

import android.view.View;

final class RetrievePwdCloseListener implements View.OnClickListener {
    final RetrievePwd activity;

    RetrievePwdCloseListener(RetrievePwd activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
