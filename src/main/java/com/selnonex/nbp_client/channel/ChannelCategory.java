/*
 * Named group of channels, built both by the list loader and by the favorites builder in
 * ChannelManager.
 */
package com.selnonex.nbp_client.channel;

import com.selnonex.nbp_client.NbpApp;

import java.util.ArrayList;
import java.util.List;

public final class ChannelCategory {

	private String name;
	/**
	 * Starts empty and is replaced whole by setChannels; the getter returns the live list.
	 */
	private List channels = new ArrayList();

	public final List getChannels() {
		return channels;
	}

	public final void setName(String string) {
		// The list's "channels" category is renamed to the shared all-channels label.
		if ("channels".equals(string)) {
			this.name = NbpApp.allLabel;
		} else {
			this.name = string;
		}
	}

	public final void setChannels(List channels) {
		this.channels = channels;
	}

	public final String getName() {
		return name;
	}

}
