package com.selnonex.nbp_client.ui2;

import com.selnonex.nbp_client.channel.Channel;

/**
 * Posted when a channel is picked to be played; it holds that Channel. The field is
 * package-visible and can be reassigned.
 */
public final class ChannelSelectedEvent {

	Channel channel;

	public ChannelSelectedEvent(Channel channel) {
		this.channel = channel;
	}

	public final Channel getChannel() {
		return channel;
	}

}
