/*
 * Supplies pager pages, one per category in the owning ChannelsFragment's channelTypes, each
 * titled by its category name.
 */
package com.selnonex.nbp_client.details.channels;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnonex.nbp_client.channel.ChannelCategory;

public final class ChannelPagerAdapter extends FragmentStatePagerAdapter {
	final ChannelsFragment owner;

	public ChannelPagerAdapter(ChannelsFragment channelsfragment,
			FragmentManager supportmanager) {
		super(supportmanager);
		owner = channelsfragment;
	}

	@Override
	public final Fragment getItem(int i) {
		// Mode 1 gives an EPG list page; any other value, including the -1 the owner starts with,
		// gives a grid page.
		if (owner.channelMode == 1)
			return EpgChannelListFragment.newInstance(
					((ChannelCategory) owner.channelTypes.get(i)).getName(), i);
		else
			return ChannelGridPageFragment.newInstance(
					((ChannelCategory) owner.channelTypes.get(i)).getName(), i);
	}

	@Override
	public final CharSequence getPageTitle(int i) {
		return ((ChannelCategory) owner.channelTypes.get(i)).getName();
	}

	@Override
	public final int getCount() {
		return owner.channelTypes.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
		// mode change swaps the page type.
		return POSITION_NONE;
	}
}
