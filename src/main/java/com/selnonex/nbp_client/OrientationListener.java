/*
 * Maps raw sensor angles to screen modes on the main activity. Angles of 0 to 30 or 330 and above
 * count as upright, and 150 to 210 as upside down; both mean portrait. Angles of 50 to 130 and 230
 * to 310 mean landscape. Angles in the gaps between these ranges, and the listener's unknown value
 * of -1, leave the mode as it is.
 */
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
    public final void onOrientationChanged (int orientation)
    {
        if ((orientation >= 0 && orientation <= 30) || orientation >= 330 || (orientation >= 150 && orientation <= 210))
        {
            // While fullscreenToggled is set, a portrait angle only re-enables rotation and clears
            // the flag (when not landscape, or when landscape is allowed), without posting SMALL
            // or requesting an orientation.
            if (activity.fullscreenToggled)
            {
                if (!activity.isLandscape || activity.allowLandscape)
                {
                    MainActivity.enableAllowRotate(activity);
                    MainActivity.clearFullscreenToggled(activity);
                    activity.isLandscape = false;
                }
            }
            else
            {
                // Turning the device out of landscape posts SMALL once; isLandscape keeps later
                // portrait readings from posting it again.
                if (activity.isLandscape)
                {
                    EventBus.getDefault().post(ScreenAction.SMALL);
                    activity.isLandscape = false;
                    MainActivity.clearFullscreenToggled(activity);
                }

                // Example: 200 degrees falls in 150 to 210 and requests reverse portrait; 15
                // degrees requests normal portrait.
                if ((orientation >= 0 && orientation <= 30) || orientation >= 330)
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else if (orientation >= 150 && orientation <= 210)
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }

            }
        }
        else if ((orientation >= 230 && orientation <= 310) || (orientation >= 50 && orientation <= 130))
        {
            if (activity.fullscreenToggled)
            {
                // The landscape counterpart: a landscape angle under a fullscreen toggle is
                // accepted when already landscape or when rotation is allowed, and only switches
                // the flags.
                if (activity.isLandscape || activity.allowRotate)
                {
                    MainActivity.enableAllowLandscape(activity);
                    MainActivity.clearFullscreenToggled(activity);
                    activity.isLandscape = true;
                }
            }
            else
            {
                // BIG is posted only on the change into landscape, but every landscape reading
                // requests sensor landscape, which lets the system pick either side.
                if (!activity.isLandscape)
                {
                    EventBus.getDefault().post(ScreenAction.BIG);
                    activity.isLandscape = true;
                    MainActivity.clearFullscreenToggled(activity);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

}
