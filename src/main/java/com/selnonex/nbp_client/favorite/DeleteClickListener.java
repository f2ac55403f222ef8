/*
 * Removes one favorite when the delete item of the long-press popup is clicked. If the last
 * category is selected, it first keeps ChannelManager's page index in step with the shrinking
 * list. If the deleted favorite is the current page, it instead moves to category 0 at that
 * channel's index there. Then it deletes the entry from FavoriteStore and from the fragment's
 * list, redraws the grid, posts events and closes the popup.
 */
package com.selnonex.nbp_client.favorite;

import android.view.View;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.ui2.FavoriteRemovedEvent;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;
import com.selnonex.nbp_client.ui2.CategoryChangedEvent;

import de.greenrobot.event.EventBus;

final class DeleteClickListener implements View.OnClickListener {
	
	final FavoriteGridFragment fragment;
	final int position;
	DeleteClickListener(FavoriteGridFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	
    public final void onClick(View view) {
        final FavoriteInfo fi = (FavoriteInfo)fragment.favorites.get(position);
        if (ChannelManager.getInstance().getCategories().size()-1 == ChannelManager.getInstance().getSelectedIndex()) {
            if (position == ChannelManager.getInstance().getPageIndex()) {
                // The shown page is being deleted, so the same channel stays selected by finding
                // its index in category 0.
                ChannelManager.getInstance().selectCategory(0);
                ChannelManager.getInstance().setPageIndex(ChannelManager.getInstance().findChannelIndex(fi.getServiceId()));
                EventBus.getDefault().post(new CategoryChangedEvent());
                EventBus.getDefault().post(new PageIndexChangedEvent());
            } else {
                int idx = ChannelManager.getInstance().getPageIndex();
                // Only earlier entries shift the page, e.g. deleting position 1 while on page 3
                // gives page 2.
                if (position<idx) {
                    ChannelManager.getInstance().setPageIndex(idx - 1);
                }
                EventBus.getDefault().post(new PageIndexChangedEvent());
            }
        }
        FavoriteStore.getInstance(NbpApp.getAppContext()).removeById(fi.getId());
        fragment.favorites.remove(position);
        fragment.adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new FavoriteRemovedEvent());
        fragment.popupWindow.dismiss();
    }
}
