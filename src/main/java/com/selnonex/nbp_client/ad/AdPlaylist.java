package com.selnonex.nbp_client.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Node type 3. Defaults are state 8, page index and count 0, and no entries.
 */
public final class AdPlaylist extends XmlNode {
	private int state;
	private int pageIndex;
	private int pageCount;
	private List entries;
	
	public AdPlaylist() {
		super(3);
		this.state = 8;
		this.pageIndex = 0;
		this.pageCount = 0;
		this.entries = new ArrayList();
	}

	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * Entries keep insertion order, and their arguments are stored unchecked.
	 */
	public final void addEntry(String media, String capture, int duration) {
		AdEntry e = new AdEntry(media, capture, duration);
		this.entries.add(e);
	}

	public final int getState() {
		return state;
	}

	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final int getPageCount() {
		return pageCount;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final List getEntries() {
		return entries;
	}
}
