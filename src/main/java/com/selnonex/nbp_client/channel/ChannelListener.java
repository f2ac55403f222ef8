package com.selnonex.nbp_client.channel;

/**
 * Callback fired by ChannelFetchTask when a cover fetch returns null or 1000 bytes or fewer.
 */
public interface ChannelListener {

	/**
	 * Retry.
	 * 
	 * @param channel
	 *            the channel
	 */
	void retry(Channel channel);
}
