/*
 * Restores full window opacity when the device popup closes, undoing the 0.6 alpha set by
 * BindDeviceLongClickListener; this runs for every dismissal, including the one that follows a
 * delete.
 */
package com.selnonex.nbp_client;

import android.view.WindowManager;
import android.widget.PopupWindow;

final class BindDevicePopupDismissListener implements PopupWindow.OnDismissListener {

    final BindDeviceLongClickListener parent;

    BindDevicePopupDismissListener(BindDeviceLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss() {
        WindowManager.LayoutParams lp = parent.activity.getWindow().getAttributes();
        lp.alpha = 1f;
        parent.activity.getWindow().setAttributes(lp);
    }
}
