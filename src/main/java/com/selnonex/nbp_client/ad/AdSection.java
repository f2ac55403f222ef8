package com.selnonex.nbp_client.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Node type 5. getItems returns the live list, so callers add to it directly.
 */
public final class AdSection extends XmlNode {
	private int position;
	private List items;
	public AdSection() {
		super(5);
		position = 0;
		items = new ArrayList();
	}

	public AdSection(int position) {
		super(5);
		this.position = position;
		items = new ArrayList();
	}

	public final int getPosition() {
		return position;
	}

	public final List getItems() {
		return items;
	}
}
