package com.selnonex.nbp_client;

import com.selnonex.nbp_client.slidingmenu.lib.h;
import com.selnonex.nbp_client.ui2.MenuItemType;

final class MenuClosedListener implements h
{
    final MainActivity activity;

    MenuClosedListener (MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void a ()
    {
        activity.suspended = false;
        if (activity.currentPage.equals(MenuItemType.LIVE) && activity.gatewayState == 9
                && !NbpApp.isFlagEnabled())
        {
            activity.orientationListener.enable();
        }
        else
        {
            activity.orientationListener.disable();
        }
    }
}
