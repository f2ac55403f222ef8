/*
 * Handles a tap on the delete entry of the long-press popup: it records the row as the selection,
 * runs the unbind for that row, then closes the popup.
 */
package com.selnonex.nbp_client;

import android.view.View;

final class BindDeviceDeleteListener implements View.OnClickListener {

    final BindDeviceLongClickListener parent;
    final int position;

    BindDeviceDeleteListener(BindDeviceLongClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        parent.activity.selectedIndex = position;
        BindDeviceActivity.unbindSelectedDevice(parent.activity);
        parent.activity.devicePopup.dismiss();
    }
}
