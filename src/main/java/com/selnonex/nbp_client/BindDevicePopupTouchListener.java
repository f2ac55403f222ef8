/*
 * Touch interceptor for the device popup that returns false for every event, so each touch goes on
 * to the popup's normal handling.
 */
package com.selnonex.nbp_client;

import android.view.MotionEvent;
import android.view.View;

final class BindDevicePopupTouchListener implements View.OnTouchListener {

    final BindDeviceLongClickListener parent;

    BindDevicePopupTouchListener(BindDeviceLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 不拦截触摸事件
        return false;
    }
}
