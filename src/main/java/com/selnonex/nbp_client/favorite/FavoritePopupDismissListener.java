/*
 * Restores the activity window to full opacity when the favorite delete popup closes, undoing the
 * 0.6 alpha set by FavoriteLongClickListener. It runs on every dismissal, whether after a delete
 * or from onStop.
 */
package com.selnonex.nbp_client.favorite;

import android.view.WindowManager;
import android.widget.PopupWindow;

final class FavoritePopupDismissListener implements PopupWindow.OnDismissListener {
    final FavoriteFragment fragment;

    @Override
    public final void onDismiss() {
        WindowManager.LayoutParams attributes = this.fragment.getActivity().getWindow().getAttributes();
        attributes.alpha = 1.0f;
        this.fragment.getActivity().getWindow().setAttributes(attributes);
    }

    FavoritePopupDismissListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }
}
