/*
 * Builds the swipe menu for each favorite row with a single delete item that has a red background,
 * the platform's delete icon and a width from ByteUtils.dpToPx(90). Because it is the only item,
 * it arrives as index 0 in FavoriteMenuItemListener.
 */
package com.selnonex.nbp_client.favorite;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.selnonex.nbp_client.swipemenulistview.SwipeMenu;
import com.selnonex.nbp_client.swipemenulistview.SwipeMenuCreator;
import com.selnonex.nbp_client.swipemenulistview.SwipeMenuItem;
import com.selnonex.nbp_client.util.ByteUtils;

final class FavoriteSwipeCreator implements SwipeMenuCreator {
    final FavoriteFragment fragment;

    FavoriteSwipeCreator(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void create(SwipeMenu menu) {
        SwipeMenuItem delItem = new SwipeMenuItem(fragment.getActivity());
        delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
        delItem.setWidth(ByteUtils.dpToPx(90));
        delItem.setIcon(android.R.drawable.ic_menu_delete);
        menu.addMenuItem(delItem);
    }
}
