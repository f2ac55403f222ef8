package com.selnonex.nbp_client.ad;

import java.util.ArrayList;
import java.util.List;

public final class ScrollingTextAd extends XmlNode {
	private int position;
	private int interval;
	private List texts;
	/**
	 * Node type 2. Position defaults to 2 and interval to 0.
	 */
	public ScrollingTextAd() {
		super(2);
		this.position = 2;
		this.interval = 0;
		this.texts = new ArrayList();
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	/**
	 * A null text is dropped silently; interval is stored as given.
	 */
	public final void addText(String text, int interval) {
		if (text != null) {
			TextEntry c = new TextEntry(text, interval);
			this.texts.add(c);
		}
	}

	public final int getPosition() {
		return position;
	}

	public final void setInterval(int interval) {
		this.interval = interval;
	}

	public final int getInterval() {
		return interval;
	}

	public final List getTexts() {
		return texts;
	}
}
