/*
 * Turns taps on MenuFragment's list into EventBus posts. A tap on a new position looks up the
 * row's title and posts the matching MenuItemType. Tapping the position already selected posts
 * MenuEvent.CLOSE instead. Either way, the tapped position becomes MenuFragment.selectedPosition.
 */
package com.selnonex.nbp_client.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.util.Preferences;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

final class MenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final MenuFragment menu;

	MenuItemClickListener(MenuFragment menuFragment) {
		menu = menuFragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// CHANNEL_MODE picks the favorites layout: 1, which is also the default when unset, posts
		// COLLECT, and any other value, such as 2, posts COLLECT_GRID.
		int currentMode = new Preferences(menu.getActivity()).getInt("CHANNEL_MODE", 1);
		if (menu.selectedPosition != i) {
			HashMap map = (HashMap) menu.menuAdapter.getItem(i);
			// Titles are matched against string resources rather than positions, because the
			// optional browser row shifts the later rows; search, for example, is at position 2 or
			// 3.
			if (map.get("title").equals(menu.getActivity().getResources().getString(R.string.slidememu_live))) {
				EventBus.getDefault().post(MenuItemType.LIVE);
			} else if (map.get("title").equals(menu.getActivity().getResources().getString(R.string.slidememu_favorite))) {
				if (currentMode == 1) {
					EventBus.getDefault().post(MenuItemType.COLLECT);
				} else {
					EventBus.getDefault().post(MenuItemType.COLLECT_GRID);
				}
			} else if (map.get("title").equals(menu.getActivity().getResources().getString(R.string.slidememu_browser))) {
				EventBus.getDefault().post(MenuItemType.VOD);
			} else if (map.get("title").equals(menu.getActivity().getResources().getString(R.string.slidememu_search))) {
				EventBus.getDefault().post(MenuItemType.SEARCH);
			}
			else if (map.get("title").equals(
					menu.getActivity().getResources().getString(R.string.slidememu_vip))) {
				EventBus.getDefault().post(MenuItemType.VIP);
				
			}else if (map.get("title").equals(
					menu.getActivity().getResources().getString(R.string.slidememu_setting))) {
				EventBus.getDefault().post(MenuItemType.SETTING);
			}
		} else {
			// Example: with selectedPosition 0, tapping row 0 again posts CLOSE, while tapping row
			// 1 opens favorites and records 1.
			EventBus.getDefault().post(MenuEvent.CLOSE);
		}
		menu.selectedPosition = i;
	}
}
