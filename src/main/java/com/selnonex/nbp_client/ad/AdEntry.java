package com.selnonex.nbp_client.ad;

/**
 * One corner-ad content: its image, its link target and its interval; AdPlaylist keeps them in
 * order.
 */
public final class AdEntry {
	private String image;
	private String target;
	private int interval;

	public AdEntry(String image, String target, int interval) {
		this.image = image;
		this.target = target;
		this.interval = interval;
	}
}
