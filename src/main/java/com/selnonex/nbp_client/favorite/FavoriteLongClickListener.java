/*
 * Handles a long press on a favorite by showing a delete popup built from pop_window and bound to
 * the pressed position through FavoriteDeleteListener. The popup is stored on the fragment, so the
 * delete listener and onStop can dismiss it. FavoritePopupDismissListener undoes the dimming done
 * here.
 */
package com.selnonex.nbp_client.favorite;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selnonex.nbp_client.R;

final class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener {
    final FavoriteFragment fragment;

    /**
     * Opens a centered, focusable popup with a delete action for the pressed row and dims the window to 60%.
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        View popupView = this.fragment.inflater.inflate(R.layout.pop_window, null);
        // The final true makes the popup focusable.
        this.fragment.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((RelativeLayout) popupView.findViewById(R.id.delete)).setOnClickListener(new FavoriteDeleteListener(this.fragment, position));
        this.fragment.popupWindow.setOnDismissListener(new FavoritePopupDismissListener(this.fragment));
        this.fragment.popupWindow.setTouchable(true);
        // The interceptor returns false, so touches go on to the popup's own handling.
        this.fragment.popupWindow.setTouchInterceptor(new FavoritePopupTouchListener(this.fragment));
        this.fragment.popupWindow.setBackgroundDrawable(this.fragment.getResources().getDrawable(R.drawable.popupwindow_bg));
        this.fragment.popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams attributes = this.fragment.getActivity().getWindow().getAttributes();
        attributes.alpha = 0.6f;
        this.fragment.getActivity().getWindow().setAttributes(attributes);
        // Returning true consumes the long press, so the list does not also fire onItemClick and
        // start playback.
        return true;
    }

    FavoriteLongClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }
}
