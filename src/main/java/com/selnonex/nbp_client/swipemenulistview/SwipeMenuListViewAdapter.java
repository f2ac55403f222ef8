/*
 * Connects SwipeMenuAdapter's callbacks to the owning SwipeMenuListView. The list's creator, click
 * listener and open row are read on every call, so changes the list makes later take effect
 * without a new adapter.
 */
package com.selnonex.nbp_client.swipemenulistview;

import android.content.Context;
import android.widget.ListAdapter;

final class SwipeMenuListViewAdapter extends SwipeMenuAdapter {
    final SwipeMenuListView listView;

    SwipeMenuListViewAdapter(SwipeMenuListView swipeMenuListView, Context context, ListAdapter listAdapter) {
        super(context, listAdapter);
        this.listView = swipeMenuListView;
    }

    @Override
    public final void onItemMenuClick(SwipeMenuView swipeMenuView, int index) {
        // With no listener the tap counts as unhandled, so the open row closes.
        boolean handled = this.listView.menuItemClickListener != null
                ? this.listView.menuItemClickListener.onMenuItemClick(swipeMenuView.getPosition(), index) : false;
        if (this.listView.touchView != null && !handled) {
            this.listView.touchView.closeMenu();
        }
    }

    @Override
    public final void onCreateMenu(SwipeMenu swipeMenu) {
        if (this.listView.menuCreator != null) {
            this.listView.menuCreator.create(swipeMenu);
        }
    }
}
