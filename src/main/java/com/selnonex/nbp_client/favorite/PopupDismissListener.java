/*
 * Restores the activity window's alpha to 1.0 when the favorites popup closes, undoing the 0.6
 * dimming from onItemLongClick.
 */
package com.selnonex.nbp_client.favorite;

import android.view.WindowManager;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final FavoriteGridFragment fragment;
	PopupDismissListener(FavoriteGridFragment fragment) {
		this.fragment = fragment;
	}
	
    public final void onDismiss() {
        WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
        lp.alpha = 1.0F;
        fragment.getActivity().getWindow().setAttributes(lp);
    }
}
