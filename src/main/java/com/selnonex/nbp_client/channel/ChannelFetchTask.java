/*
 * Fetches the bytes at a channel's resolved cover URL and stores them on the channel. A failed
 * fetch is handed to the listener when one is set, which is how one retry happens.
 */
package com.selnonex.nbp_client.channel;

import com.selnonex.nbp_client.util.HttpUtil;

final class ChannelFetchTask implements Runnable {
	private Channel channel;
	private ChannelListener listener;

	/**
	 * Used for retries; with no listener, a failure is silently dropped.
	 */
	public ChannelFetchTask(Channel channel) {
		this.channel = channel;
	}

	public ChannelFetchTask(Channel channel, ChannelListener listener) {
		this.channel = channel;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The cover URL is resolved when the task runs, against the gateway address current at
		// that moment.
		byte[] data = HttpUtil.fetchBytes(channel.getCoverUrl(), 2000);
		// responses of 1000 bytes or less are treated as failures
		if (data == null || data.length <= 1000) {
			if (listener != null) {
				listener.retry(channel);
			}
		} else {
			channel.setData(data);
		}
	}
}
