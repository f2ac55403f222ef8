/*
 * Touch interceptor for the product popup that always returns false, so every touch goes on to the
 * popup's normal handling.
 */
package com.selnonex.nbp_client.ui;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
    final ProductAdapter adapter;

    PopupTouchListener(ProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
