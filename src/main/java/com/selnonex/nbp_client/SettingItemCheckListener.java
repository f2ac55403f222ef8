/*
 * Saves the chosen option of a settings radio group. The activity's mode decides which setting is
 * written. Only the modes "decoder" and "channel" are handled, and any other mode saves nothing.
 */
package com.selnonex.nbp_client;

import android.widget.RadioGroup;

final class SettingItemCheckListener implements RadioGroup.OnCheckedChangeListener {
    final SettingItemInfoActivity activity;

    SettingItemCheckListener(SettingItemInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int value = 1;
        if (this.activity.mode.equals("decoder")) {
            // the first option maps to decoder mode 2, any other to 1
            if (checkedId == R.id.cb_select_one) {
                value = 2;
            }
            this.activity.savePlayMode(value);
        } else if (this.activity.mode.equals("channel")) {
            if (checkedId != R.id.cb_select_one) {
                value = 2;
            }
            this.activity.saveChannelMode(value);
        }
    }
}
