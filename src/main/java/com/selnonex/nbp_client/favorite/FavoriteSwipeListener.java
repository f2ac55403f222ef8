package com.selnonex.nbp_client.favorite;

import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.swipemenulistview.h;

final class FavoriteSwipeListener implements h {
    final FavoriteFragment fragment;

    @Override
    public final void a() {
        // The page switch happens only when listView.c() is true.
        if (this.fragment.listView.c()) {
            ((MainActivity) this.fragment.getActivity()).getPageController().selectPage(2);
        }
    }

    FavoriteSwipeListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }
}
