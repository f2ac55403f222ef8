package com.selnonex.nbp_client.details.channels;

import android.content.res.Configuration;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles player gestures: double tap, horizontal flings, vertical drags and taps.
 */
final class PlayerGestureListener extends android.view.GestureDetector.SimpleOnGestureListener
{
	final LivePlayerFragment fragment;

	private PlayerGestureListener(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	PlayerGestureListener(LivePlayerFragment livePlayerFragment, byte b)
	{
		this(livePlayerFragment);
	}

	@Override
	public final boolean onDoubleTap(MotionEvent paramMotionEvent)
	{
		// The screen ratio toggles only outside portrait.
		if (Configuration.ORIENTATION_PORTRAIT != fragment.getResources().getConfiguration().orientation)
			fragment.toggleScreenRatio();
		return super.onDoubleTap(paramMotionEvent);
	}

	@Override
	public final boolean onDown(MotionEvent paramMotionEvent)
	{
		return super.onDown(paramMotionEvent);
	}

	@Override
	public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		// A fling needs more than 100 px of horizontal travel and more than 50 px/s horizontal
		// speed. Example: from x=500 to x=350 at -800 px/s gives 150 > 100, so
		// switchChannel(fragment, true); left to right gives false.
		if ((paramMotionEvent1.getX() - paramMotionEvent2.getX() > 100F) && (Math.abs(paramFloat1) > 50F))
			LivePlayerFragment.switchChannel(fragment, true);
		else if ((paramMotionEvent2.getX() - paramMotionEvent1.getX() > 100F) && (Math.abs(paramFloat1) > 50F))
			LivePlayerFragment.switchChannel(fragment, false);
		return super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
	}

	@Override
	public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		// Drag adjustments apply only outside portrait.
		if (Configuration.ORIENTATION_PORTRAIT != fragment.getResources().getConfiguration().orientation)
		{
			float f1 = paramMotionEvent1.getX();
			float f2 = paramMotionEvent1.getRawY();
			int i = (int)paramMotionEvent2.getRawY();
			Display localDisplay = this.fragment.getActivity().getWindowManager().getDefaultDisplay();
			int j = localDisplay.getWidth();
			int k = localDisplay.getHeight();
			// Example on a 1920x1080 display: a drag starting at x=1700 (> 1600) from y=800 up to
			// raw y=500 passes 300 > 100 and calls adjustVolume(300/1080 ≈ 0.28). Upward drags
			// give positive values. A start below x=320 adjusts brightness instead.
			if (Math.abs(f2 - i) > 100F)
			{
				// right sixth of the screen adjusts volume, left sixth brightness
				if (f1 > 5.0D * j / 6.0D)
					LivePlayerFragment.adjustVolume(fragment, (f2 - i) / k);
				else if (f1 < j / 6.0D)
					LivePlayerFragment.adjustBrightness(fragment, (f2 - i) / k);

			}
		}
		return super.onScroll(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
	{
        // Toggles viewFlipper. When it is shown, the EPG scroll returns to the start.
        int visible=	fragment.viewFlipper.getVisibility();
		if (visible  != View.VISIBLE)
		{
			fragment.viewFlipper.setVisibility(View.VISIBLE);
			fragment.epgScrollView.scrollTo(0, 0);
		}
		else
		{
			fragment.viewFlipper.setVisibility(View.GONE);
		}
		fragment.refreshFavoriteState();
		return super.onSingleTapConfirmed(paramMotionEvent);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
	{
        System.out.println("LiveFragment.MyGestureListener.onSingleTapUp()");
        // Restarts the 5 s hide timer, the same way ScreenTouchListener does.
        fragment.uiHandler.removeMessages(257);
		fragment.uiHandler.sendEmptyMessageDelayed(257, 5000L);
		return super.onSingleTapUp(paramMotionEvent);
	}
}
