package com.selnonex.nbp_client.ad;

/**
 * Immutable text and interval pair; ScrollingTextAd only stores ones with a non-null text.
 */
public final class TextEntry {
	private String text;
	private int interval;
	
	public TextEntry(String text, int interval) {
		this.text = text;
		this.interval = interval;
	}

	public final String getText() {
		return text;
	}

	public final int getInterval() {
		return interval;
	}
}
