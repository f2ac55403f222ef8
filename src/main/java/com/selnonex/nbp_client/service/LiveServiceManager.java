package com.selnonex.nbp_client.service;

/**
 * Started and stopped with the live player page, next to the EPG refresher, the ads and the
 * gateway status polling. Nothing in the app depends on what it runs, so start and stop return
 * at once.
 */
public class LiveServiceManager {
	private static LiveServiceManager instance = null;

	private LiveServiceManager() {
	}

	public static LiveServiceManager getInstance() {
		synchronized(LiveServiceManager.class) {
			if(instance==null) {
				instance = new LiveServiceManager();
			}
		}
		return instance;
	}

	public final void start() {
	}

	public final void stop() {
	}
}
