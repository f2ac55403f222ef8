/*
 * Handles a tap on the player's channel list. It switches playback to the tapped channel, moves
 * the list highlight and scroll position to it, records the position as ChannelManager's page
 * index and announces it with PageIndexChangedEvent.
 */
package com.selnonex.nbp_client.details.channels;

import android.view.View;
import android.widget.AdapterView;

import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;

import de.greenrobot.event.EventBus;

final class ChannelItemClickListener
implements AdapterView.OnItemClickListener
{
	final LivePlayerFragment fragment;

	ChannelItemClickListener(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Channel channel = this.fragment.channelAdapter.getChannel(position);
		LivePlayerFragment.switchToChannel(fragment, channel.getServiceId());
		fragment.channelAdapter.setSelectedPosition(position);
		fragment.channelList.setSelection(position);
		ChannelManager.getInstance().setPageIndex(position);
		EventBus.getDefault().post(new PageIndexChangedEvent());
		// setSelectedPosition alone does not redraw; notifyDataSetChanged repaints the row
		// backgrounds.
		this.fragment.channelAdapter.notifyDataSetChanged();
	}
}
