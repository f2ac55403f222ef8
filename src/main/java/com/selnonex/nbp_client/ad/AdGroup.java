package com.selnonex.nbp_client.ad;

import java.util.ArrayList;
import java.util.List;

public final class AdGroup extends XmlNode {
	private int mode;
	private int selected;
	private List labels;
	/**
	 * Node type 2. Mode defaults to 2 and selected to 0.
	 */
	public AdGroup() {
		super(2);
		this.mode = 2;
		this.selected = 0;
		this.labels = new ArrayList();
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * A null label is dropped silently; count is stored as given.
	 */
	public final void addLabel(String label, int count) {
		if (label != null) {
			LabeledCount c = new LabeledCount(label, count);
			this.labels.add(c);
		}
	}

	public final int getMode() {
		return mode;
	}

	public final void setSelected(int selected) {
		this.selected = selected;
	}

	public final int getSelected() {
		return selected;
	}

	public final List getLabels() {
		return labels;
	}
}
