package com.selnonex.nbp_client.ad;

/**
 * One corner-ad content (its image, its link target and its interval); CornerAd keeps them in
 * order. Nothing reads an entry back, so none of the three is kept.
 */
public final class AdEntry {

	public AdEntry(String image, String target, int interval) {
	}
}
