/*
 * Handles the swipe menu's delete button, which is the only item FavoriteSwipeCreator adds and
 * arrives at index 0. It runs the same steps as the popup delete. It first fixes ChannelManager's
 * page or category when the last category is shown, then removes the entry from FavoriteStore, the
 * fragment's list and the adapter, and posts FavoriteRemovedEvent.
 */
package com.selnonex.nbp_client.favorite;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.swipemenulistview.OnMenuItemClickListener;
import com.selnonex.nbp_client.ui2.CategoryChangedEvent;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;
import com.selnonex.nbp_client.ui2.FavoriteRemovedEvent;

import de.greenrobot.event.EventBus;

final class FavoriteMenuItemListener implements OnMenuItemClickListener {
    final FavoriteFragment fragment;

    @Override
    public final boolean onMenuItemClick(int position, int index) {
        switch (index) {
            // Other indexes fall through and change nothing.
            case 0:
                FavoriteInfo favoriteInfo = (FavoriteInfo) this.fragment.favorites.get(position);
                // Checked before removal, so position still names the deleted entry. Deleting the
                // playing favorite switches to category 0 at that channel, and deleting one above
                // it, e.g. position 0 while on page 2, moves the page to 1.
                if (ChannelManager.getInstance().getCategories().size() - 1 == ChannelManager.getInstance().getSelectedIndex()) {
                    if (position == ChannelManager.getInstance().getPageIndex()) {
                        ChannelManager.getInstance().selectCategory(0);
                        ChannelManager.getInstance().setPageIndex(ChannelManager.getInstance().findChannelIndex(favoriteInfo.getServiceId()).intValue());
                        EventBus.getDefault().post(new CategoryChangedEvent());
                        EventBus.getDefault().post(new PageIndexChangedEvent());
                    } else {
                        int pageIndex = ChannelManager.getInstance().getPageIndex();
                        if (position < pageIndex) {
                            ChannelManager.getInstance().setPageIndex(pageIndex - 1);
                        }
                        EventBus.getDefault().post(new PageIndexChangedEvent());
                    }
                }
                FavoriteStore.getInstance(NbpApp.getAppContext()).removeById(favoriteInfo.getId());
                this.fragment.favorites.remove(position);
                this.fragment.adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new FavoriteRemovedEvent());
                break;
        }
        // Returns false for every index, whether or not anything was deleted.
        return false;
    }

    FavoriteMenuItemListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }
}
