/*
 * Touch interceptor for the delete popup that never consumes a touch: it returns false, so the
 * popup handles each event itself.
 */
package com.selnonex.nbp_client.favorite;

import android.view.MotionEvent;
import android.view.View;

final class FavoritePopupTouchListener implements View.OnTouchListener {
    final FavoriteFragment fragment;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    FavoritePopupTouchListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }
}
