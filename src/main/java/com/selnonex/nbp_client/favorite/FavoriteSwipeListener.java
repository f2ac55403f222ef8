package com.selnonex.nbp_client.favorite;

import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.swipemenulistview.OnMenuCloseListener;

final class FavoriteSwipeListener implements OnMenuCloseListener {
    final FavoriteFragment fragment;

    @Override
    public final void onClose() {
        // The side menu stops taking drags (touch mode 2) only after a swipe to the right.
        if (this.fragment.listView.isLastSwipeRightward()) {
            ((MainActivity) this.fragment.getActivity()).getSlidingMenu().setTouchModeAbove(2);
        }
    }

    FavoriteSwipeListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }
}
