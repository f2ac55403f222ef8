/*
 * Handles a tap on a swipe-menu button of the device list: only button index 0, the single delete
 * item added by BindDeviceSwipeCreator, selects that row and unbinds it, and other indexes do
 * nothing.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.swipemenulistview.OnMenuItemClickListener;

final class BindDeviceMenuItemListener implements OnMenuItemClickListener {

    final BindDeviceActivity activity;

    BindDeviceMenuItemListener(BindDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(int position, int index) {
        switch (index) {
            case 0:
                activity.selectedIndex = position;
                BindDeviceActivity.unbindSelectedDevice(activity);
                break;

            default:
                break;
        }

        return true;
    }
};
