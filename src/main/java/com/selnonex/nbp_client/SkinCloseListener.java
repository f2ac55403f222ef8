/*
 * Closes the skin screen, posts a SkinPageClosedEvent so subscribers can react, and then sets the
 * push-down exit animation. The animation call comes after finish so it applies to this screen's
 * exit.
 */
package com.selnonex.nbp_client;

import android.view.View;

import com.selnonex.nbp_client.ui2.SkinPageClosedEvent;

import de.greenrobot.event.EventBus;

final class SkinCloseListener implements View.OnClickListener {
    final SkinActivity activity;

    SkinCloseListener(SkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
        EventBus.getDefault().post(new SkinPageClosedEvent());
        this.activity.overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
    }
}
