package com.selnonex.nbp_client.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The awaken section, node type 5, with its background threshold in seconds. getItems returns the
 * live list, so callers add to it directly.
 */
public final class AwakenSection extends XmlNode {
	private int backgroundThreshold;
	private List items;
	public AwakenSection() {
		super(5);
		backgroundThreshold = 0;
		items = new ArrayList();
	}

	public AwakenSection(int backgroundThreshold) {
		super(5);
		this.backgroundThreshold = backgroundThreshold;
		items = new ArrayList();
	}

	public final int getBackgroundThreshold() {
		return backgroundThreshold;
	}

	public final List getItems() {
		return items;
	}
}
