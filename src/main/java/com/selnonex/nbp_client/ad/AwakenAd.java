package com.selnonex.nbp_client.ad;

/**
 * One awaken ad, node type 1. The no-argument form leaves duration at 0 and landscape and portrait
 * null.
 */
public final class AwakenAd extends XmlNode {
	private int duration;
	private String landscape;
	private String portrait;
	
	public AwakenAd() {
		super(1);
		this.duration = 0;
		this.landscape = null;
		this.portrait = null;
	}

	public AwakenAd(int duration, String landscape, String portrait) {
		super(1);
		this.duration = duration;
		this.landscape = landscape;
		this.portrait = portrait;
	}

	public final int getDuration() {
		return duration;
	}

	public final String getLandscape() {
		return landscape;
	}

	public final String getPortrait() {
		return portrait;
	}

}
