/*
 * On each touch, cancels any pending message 257 on uiHandler and posts a new one five seconds
 * later, so the hide is pushed back while the user keeps touching.
 */
package com.selnonex.nbp_client.details.channels;

import android.view.MotionEvent;
import android.view.View;

final class ScreenTouchListener
implements View.OnTouchListener
{
	final LivePlayerFragment fragment;

	ScreenTouchListener(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent)
	{
		fragment.uiHandler.removeMessages(257);
		fragment.uiHandler.sendEmptyMessageDelayed(257, 5000L);
		// Returning false leaves the touch unconsumed, so other listeners still receive it.
		return false;
	}
}
