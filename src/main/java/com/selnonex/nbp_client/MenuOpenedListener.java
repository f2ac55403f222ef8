/*
 * When the sliding menu opens, marks the activity suspended and disables the orientation listener,
 * so no rotation is acted on while the menu is shown; on the setting or search page it also posts
 * a MenuOpenedEvent.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.slidingmenu.lib.SlidingMenu;
import com.selnonex.nbp_client.ui2.MenuOpenedEvent;
import com.selnonex.nbp_client.ui2.MenuItemType;

import de.greenrobot.event.EventBus;

final class MenuOpenedListener implements SlidingMenu.OnOpenedListener
{
    final MainActivity activity;

    MenuOpenedListener (MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onOpened ()
    {
        activity.suspended = true;
        activity.orientationListener.disable();

        if (activity.currentPage.equals(MenuItemType.SETTING) || activity.currentPage.equals(MenuItemType.SEARCH))
        {
            EventBus.getDefault().post(new MenuOpenedEvent());
        }
    }
}
