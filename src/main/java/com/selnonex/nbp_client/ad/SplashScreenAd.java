package com.selnonex.nbp_client.ad;

/**
 * One splash-screen ad. Uses type code 1, the same as AwakenAd, so getType alone does not tell
 * them apart. Fields stay 0 or null until set.
 */
public final class SplashScreenAd extends XmlNode {
	private int duration;
	private String landscape;
	private String portrait;
	
	public SplashScreenAd() {
		super(1);
		this.duration = 0;
		this.landscape = null;
		this.portrait = null;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	public final void setLandscape(String landscape) {
		this.landscape = landscape;
	}

	public final int getDuration() {
		return duration;
	}

	public final void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public final String getLandscape() {
		return landscape;
	}

	public final String getPortrait() {
		return portrait;
	}
}
