/*
 * Holds one corner ad's screen position, interval, duration and its ordered content entries;
 * callers fill it through the setters and addEntry.
 */
package com.selnonex.nbp_client.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Node type 3. Defaults are position 8, interval and duration 0, and no entries.
 */
public final class CornerAd extends XmlNode {
	private int position;
	private int interval;
	private int duration;
	private List entries;
	
	public CornerAd() {
		super(3);
		this.position = 8;
		this.interval = 0;
		this.duration = 0;
		this.entries = new ArrayList();
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Entries keep the order they are added in; each call wraps its three values in a new AdEntry,
	 * with no check for null or duplicates.
	 */
	public final void addEntry(String image, String target, int interval) {
		AdEntry e = new AdEntry(image, target, interval);
		this.entries.add(e);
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

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	public final int getDuration() {
		return duration;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes show up here.
	 */
	public final List getEntries() {
		return entries;
	}
}
