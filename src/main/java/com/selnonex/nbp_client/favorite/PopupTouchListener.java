/*
 * The favorites popup's touch interceptor; it always returns false, so every touch goes through
 * the popup's normal handling.
 */
package com.selnonex.nbp_client.favorite;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
	final FavoriteGridFragment fragment;
	PopupTouchListener(FavoriteGridFragment fragment) {
		this.fragment = fragment;
	}
    public final boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
