/*
 * Deletes one favorite from the long-press popup. The row position is fixed when the listener is
 * built, and a click removes that entry from the store, the fragment's list and the adapter, then
 * closes the popup. Before removal it corrects ChannelManager's selection when the last category
 * is the one shown, so the playing page still points at the right channel.
 */
package com.selnonex.nbp_client.favorite;

import android.view.View;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.ui2.CategoryChangedEvent;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;
import com.selnonex.nbp_client.ui2.FavoriteRemovedEvent;

import de.greenrobot.event.EventBus;

final class FavoriteDeleteListener implements View.OnClickListener {
    final FavoriteFragment fragment;
    final int position;

    void removeAndDismiss(FavoriteFragment favoriteFragment, FavoriteInfo favoriteInfo) {
        // The page fix-up runs first, while position still names the entry being removed. If the
        // removed favorite is the current page, playback moves to category 0 at that channel's
        // index there; if it sits before the current page, the page index drops by one, e.g.
        // removing 1 while on 3 leaves page 2.
        if (ChannelManager.getInstance().getCategories().size() - 1 == ChannelManager.getInstance().getSelectedIndex()) {
            if (this.position == ChannelManager.getInstance().getPageIndex()) {
                ChannelManager.getInstance().selectCategory(0);
                ChannelManager.getInstance().setPageIndex(ChannelManager.getInstance().findChannelIndex(favoriteInfo.getServiceId()).intValue());
                EventBus.getDefault().post(new CategoryChangedEvent());
                EventBus.getDefault().post(new PageIndexChangedEvent());
            } else {
                int pageIndex = ChannelManager.getInstance().getPageIndex();
                if (this.position < pageIndex) {
                    ChannelManager.getInstance().setPageIndex(pageIndex - 1);
                }
                EventBus.getDefault().post(new PageIndexChangedEvent());
            }
        }
        FavoriteStore.getInstance(NbpApp.getAppContext()).removeById(favoriteInfo.getId());
        favoriteFragment.favorites.remove(this.position);
        favoriteFragment.adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new FavoriteRemovedEvent());
        // Dismissing the popup fires FavoritePopupDismissListener, which restores the window alpha
        // dimmed when the popup opened.
        this.fragment.popupWindow.dismiss();
    }

    @Override
    public final void onClick(View view) {
        removeAndDismiss(this.fragment, (FavoriteInfo) this.fragment.favorites.get(this.position));
    }

    FavoriteDeleteListener(FavoriteFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
