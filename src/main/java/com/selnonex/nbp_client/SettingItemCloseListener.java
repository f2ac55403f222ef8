/*
 * Closes the settings item screen when its close control is clicked.
 */
package com.selnonex.nbp_client;

import android.view.View;

final class SettingItemCloseListener implements View.OnClickListener {
    final SettingItemInfoActivity activity;

    SettingItemCloseListener(SettingItemInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
