/*
 * When the sliding menu closes, clears activity.suspended and turns orientation tracking back on
 * only on the live page, once loading has reached state 9 and with the screen lock off; in every
 * other case tracking stays disabled.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.slidingmenu.lib.SlidingMenu;
import com.selnonex.nbp_client.ui2.MenuItemType;

final class MenuClosedListener implements SlidingMenu.OnClosedListener
{
    final MainActivity activity;

    MenuClosedListener (MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClosed ()
    {
        activity.suspended = false;
        if (activity.currentPage.equals(MenuItemType.LIVE) && activity.gatewayState == 9
                && !NbpApp.isScreenLocked())
        {
            activity.orientationListener.enable();
        }
        else
        {
            activity.orientationListener.disable();
        }
    }
}
