/*
 * On a long press of a device row, builds a focusable popup with one delete entry, shows it
 * centred in the window and dims the activity window. The popup is stored in activity.devicePopup
 * so that the delete listener can dismiss it. The dismiss listener restores the window alpha that
 * this method lowers.
 */
package com.selnonex.nbp_client;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BindDeviceLongClickListener implements AdapterView.OnItemLongClickListener {

    final BindDeviceActivity activity;

    private TextView deleteText;

    BindDeviceLongClickListener(BindDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final View convertView = View.inflate(activity.getApplicationContext(), R.layout.pop_window, null);
        activity.devicePopup = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        deleteText = (TextView) convertView.findViewById(R.id.delete_text);
        deleteText.setText(activity.getResources().getString(R.string.bindservice_popwin_delete));
        RelativeLayout delete = (RelativeLayout) convertView.findViewById(R.id.delete);

        // The position is captured for each popup, so the delete entry acts on the row that was
        // pressed to open this popup.
        delete.setOnClickListener(new BindDeviceDeleteListener(this, position));

        activity.devicePopup.setOnDismissListener(new BindDevicePopupDismissListener(this));

        activity.devicePopup.setTouchable(true);

        activity.devicePopup.setTouchInterceptor(new BindDevicePopupTouchListener(this));

        activity.devicePopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popupwindow_bg));

        activity.devicePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha 0.6 dims the whole activity window while the popup is open;
        // BindDevicePopupDismissListener sets it back to 1.
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }
}
