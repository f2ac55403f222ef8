package com.selnonex.nbp_client.favorite;

import android.view.MotionEvent;
import android.view.View;

import com.selnonex.nbp_client.MainActivity;

/**
 * Any touch lets the side menu be dragged from the whole screen again (touch mode 1). It returns
 * false, so the list still scrolls and gets clicks.
 */
final class FavoriteTouchListener implements View.OnTouchListener {
    final FavoriteFragment fragment;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ((MainActivity) this.fragment.getActivity()).getSlidingMenu().setTouchModeAbove(1);
        return false;
    }

    FavoriteTouchListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }
}
