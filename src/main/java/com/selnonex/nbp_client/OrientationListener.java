package com.selnonex.nbp_client;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.selnonex.nbp_client.ui2.ScreenAction;

import de.greenrobot.event.EventBus;

final class OrientationListener extends OrientationEventListener
{
    final MainActivity activity;

    OrientationListener (MainActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged (int x)
    {
        if ((x >= 0 && x <= 30) || x >= 330 || (x >= 150 && x <= 210))
        {
            if (activity.fullscreenToggled)
            {
                if (!activity.isLandscape || activity.allowLandscape)
                {
                    activity.exitFullscreen();
                    activity.resizePlayer();
                    activity.isLandscape = false;
                }
            }
            else
            {
                if (activity.isLandscape)
                {
                    EventBus.getDefault().post(ScreenAction.SMALL);
                    activity.isLandscape = false;
                    activity.resizePlayer();
                }

                if ((x >= 0 && x <= 30) || x >= 330)
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else if (x >= 150 && x <= 210)
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }

            }
        }
        else if ((x >= 230 && x <= 310) || (x >= 50 && x <= 130))
        {
            if (activity.fullscreenToggled)
            {
                if (activity.isLandscape || activity.allowRotate)
                {
                    activity.enterFullscreen();
                    activity.resizePlayer();
                    activity.isLandscape = true;
                }
            }
            else
            {
                if (!activity.isLandscape)
                {
                    EventBus.getDefault().post(ScreenAction.BIG);
                    activity.isLandscape = true;
                    activity.resizePlayer();
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

}
