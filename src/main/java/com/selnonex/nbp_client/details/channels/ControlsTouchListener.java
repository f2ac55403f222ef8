/*
 * Each touch on the player controls reschedules message 257 on the live player fragment's
 * uiHandler.
 */
package com.selnonex.nbp_client.details.channels;

import android.view.MotionEvent;
import android.view.View;

final class ControlsTouchListener implements View.OnTouchListener {
	final LivePlayerFragment fragment;

	ControlsTouchListener(LivePlayerFragment liveplayerfragment) {
		this.fragment = liveplayerfragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Removing before sending keeps a single pending 257, due 5000 ms after the latest touch;
		// returning false leaves the touch unconsumed.
		fragment.uiHandler.removeMessages(257);
		fragment.uiHandler.sendEmptyMessageDelayed(257, 5000L);
		return false;
	}
}
