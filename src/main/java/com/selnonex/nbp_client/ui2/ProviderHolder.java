package com.selnonex.nbp_client.ui2;

import com.selnonex.nbp_client.channel.Channel;

/**
 * Holds one Channel. The field is package-visible and can be reassigned.
 */
public final class ProviderHolder {

	Channel provider;

	public ProviderHolder(Channel provider) {
		this.provider = provider;
	}

	public final Channel getProvider() {
		return provider;
	}

}
