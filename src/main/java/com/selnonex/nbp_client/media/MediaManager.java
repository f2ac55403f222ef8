package com.selnonex.nbp_client.media;

/**
 * Released by MainActivity on every stop, next to the EPG download and the status polling. The
 * players and their HLS queues are stopped by the live player page itself, so nothing is left
 * for release to free.
 */
public final class MediaManager {
	private static MediaManager instance = null;

	private MediaManager() {
	}

	public static MediaManager getInstance() {
		synchronized(MediaManager.class) {
			if(instance==null) {
				instance = new MediaManager();
			}
		}
		return instance;
	}

	public final void release() {
	}
}
