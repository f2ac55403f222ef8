/*
 * Builds the swipe menu for each device row with one unbind button, which becomes index 0 for
 * BindDeviceMenuItemListener.
 */
package com.selnonex.nbp_client;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.selnonex.nbp_client.swipemenulistview.SwipeMenu;
import com.selnonex.nbp_client.swipemenulistview.SwipeMenuCreator;
import com.selnonex.nbp_client.swipemenulistview.SwipeMenuItem;
import com.selnonex.nbp_client.util.ByteUtils;

/**
 * This class is the swipe view's creator, we can set the view's attributes
 *
 */

final class BindDeviceSwipeCreator implements SwipeMenuCreator{

	final BindDeviceActivity activity;
	
	BindDeviceSwipeCreator(BindDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(
			activity.getApplicationContext());
		// The background is a solid colour built from red 0xF9, green 0x3F and blue 0x25, which is
		// 249, 63 and 37.
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
				0x3F, 0x25)));
		// The width is given as 80 dp and converted to pixels for the current screen density.
		deleteItem.setWidth(ByteUtils.dpToPx(80));
		deleteItem.setTitle(activity.getString(R.string.remove_bind));
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
    }
};
