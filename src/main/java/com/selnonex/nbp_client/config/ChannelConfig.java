package com.selnonex.nbp_client.config;

import android.content.Context;

/**
 * Channel settings loaded once the gateway's services are up, and the analytics set-up run before
 * a watch-time event. Nothing in the app reads a value from it, so both calls return at once.
 */
public final class ChannelConfig {
	private static ChannelConfig instance = null;

	private ChannelConfig() {
	}

	public static ChannelConfig getInstance() {
		synchronized(ChannelConfig.class) {
			if(instance==null) {
				instance = new ChannelConfig();
			}
		}
		return instance;
	}

	public final void loadConfig() {
	}

	public static void initAnalytics(Context context) {
	}
}
