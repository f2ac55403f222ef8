package com.selnonex.nbp_client.ad;

/**
 * Immutable label and count pair; AdGroup only stores ones with a non-null label.
 */
public final class LabeledCount {
	private String label;
	private int count;
	
	public LabeledCount(String label, int count) {
		this.label = label;
		this.count = count;
	}

	public final String getLabel() {
		return label;
	}

	public final int getCount() {
		return count;
	}
}
