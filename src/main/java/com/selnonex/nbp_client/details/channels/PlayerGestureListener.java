/*
 * Maps gestures on the player to actions on LivePlayerFragment. Outside portrait, a double tap
 * toggles the screen ratio. A long vertical drag that starts in the screen's right or left sixth
 * changes volume or brightness. Horizontal flings switch channel in any orientation. A confirmed
 * single tap shows or hides the view flipper, and each tap-up re-posts message 257 on uiHandler
 * five seconds ahead. Every callback returns the parent class's result.
 */
package com.selnonex.nbp_client.details.channels;

import android.content.res.Configuration;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

final class PlayerGestureListener extends android.view.GestureDetector.SimpleOnGestureListener
{
	final LivePlayerFragment fragment;

	private PlayerGestureListener(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	/**
	 * The byte parameter only selects this package-visible constructor.
	 */
	PlayerGestureListener(LivePlayerFragment livePlayerFragment, byte b)
	{
		this(livePlayerFragment);
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e)
	{
		// The screen ratio toggles only outside portrait.
		if (Configuration.ORIENTATION_PORTRAIT != fragment.getResources().getConfiguration().orientation)
			fragment.toggleScreenRatio();
		return super.onDoubleTap(e);
	}

	@Override
	public final boolean onDown(MotionEvent e)
	{
		return super.onDown(e);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// A fling needs more than 100 px of horizontal travel and more than 50 px/s horizontal
		// speed. Example: from x=500 to x=350 at -800 px/s gives 150 > 100, so
		// switchChannel(fragment, true); left to right gives false.
		if ((e1.getX() - e2.getX() > 100F) && (Math.abs(velocityX) > 50F))
			LivePlayerFragment.switchChannel(fragment, true);
		else if ((e2.getX() - e1.getX() > 100F) && (Math.abs(velocityX) > 50F))
			LivePlayerFragment.switchChannel(fragment, false);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (Configuration.ORIENTATION_PORTRAIT != fragment.getResources().getConfiguration().orientation)
		{
			float startX = e1.getX();
			float startRawY = e1.getRawY();
			int rawY = (int)e2.getRawY();
			Display display = this.fragment.getActivity().getWindowManager().getDefaultDisplay();
			// Width and height are the current display size in pixels, used for the edge sixths
			// and to scale the drag.
			int width = display.getWidth();
			int height = display.getHeight();
			// Example: a drag from rawY 800 to 600 on a screen 1080 pixels high passes 200 > 100
			// and sends (800 - 600) / 1080, about 0.185, to the adjust method; upward drags give
			// positive fractions.
			if (Math.abs(startRawY - rawY) > 100F)
			{
				// right sixth of the screen adjusts volume, left sixth brightness
				if (startX > 5.0D * width / 6.0D)
					LivePlayerFragment.adjustVolume(fragment, (startRawY - rawY) / height);
				else if (startX < width / 6.0D)
					LivePlayerFragment.adjustBrightness(fragment, (startRawY - rawY) / height);

			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e)
	{
        int visible=	fragment.viewFlipper.getVisibility();
		if (visible  != View.VISIBLE)
		{
			fragment.viewFlipper.setVisibility(View.VISIBLE);
			// Scrolls the EPG back to its start each time the flipper reappears.
			fragment.epgScrollView.scrollTo(0, 0);
		}
		else
		{
			fragment.viewFlipper.setVisibility(View.GONE);
		}
		fragment.refreshFavoriteState();
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
        System.out.println("LiveFragment.MyGestureListener.onSingleTapUp()");
        // Removing first leaves a single pending 257, so the hide fires five seconds after the
        // last tap-up.
        fragment.uiHandler.removeMessages(257);
		fragment.uiHandler.sendEmptyMessageDelayed(257, 5000L);
		return super.onSingleTapUp(e);
	}
}
