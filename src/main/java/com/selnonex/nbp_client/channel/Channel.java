/*
 * Holds one entry from the channel list: its service id, display name, running index, link and
 * cover paths, optional attached maps and the fetched cover bytes. Link and cover may be absolute
 * http or https URLs or paths relative to the gateway. The URL getters resolve relative paths
 * against the gateway address that GatewayDiscoveryManager holds at call time, so the result
 * follows the gateway's current ip and port.
 */
package com.selnonex.nbp_client.channel;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Channel {

	private byte index;
	/**
	 * Default name kept when an item has no servicename attribute.
	 */
	private String serviceName = "CCTV-1";
	private byte[] data;
	private String serviceId = "";
	private String link = "";
	private String cover = "";
	/**
	 * Stays null until the first addMap, so getMaps returns null for a channel that never had a
	 * map added.
	 */
	private List maps = null;

	/**
	 * @return the index
	 */
	public final byte getIndex() {
		return index;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public final void setIndex(byte index) {
		this.index = index;
	}

	public final void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public final void addMap(Map map) {
		if (maps == null) {
			maps = new ArrayList();
		}
		maps.add(map);
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final String getServiceName() {
		return serviceName;
	}

	public final void setServiceId(String serviceId) {

		this.serviceId = serviceId;
	}

	public final String getServiceId() {
		return serviceId;
	}

	public final void setLink(String link) {
		// A null link is stored as empty, so getLinkUrl can always call toLowerCase; an empty link
		// resolves to the gateway root.
		if (link == null) {
			link = "";
		}
		this.link = link;
	}

	public final String getLinkUrl() {
		if (link.toLowerCase().startsWith("http://") || link.toLowerCase().startsWith("https://")) {
			return link;
		} else {
			String url = "http://"
					+ GatewayDiscoveryManager.getInstance().getIp()
					+ ":"
					+ GatewayDiscoveryManager.getInstance().getPort()
					+ "/"
					+ link;
			return url;
		}
	}

	public final void setCover(String cover) {
		if (cover == null) {
			cover = "";
		}
		this.cover = cover;
	}

	public final String getCoverUrl() {
		// Same resolution as getLinkUrl, applied to the cover path.
		if (cover.toLowerCase().startsWith("http://") || cover.toLowerCase().startsWith("https://")) {
			return cover;
		} else {
			String url = "http://"
					+ GatewayDiscoveryManager.getInstance().getIp()
					+ ":"
					+ GatewayDiscoveryManager.getInstance().getPort()
					+ "/"
					+ cover;
			return url;
		}
	}

	/**
	 * Null until a ChannelFetchTask stores a response longer than 1000 bytes.
	 */
	public final byte[] getData() {
		return data;
	}

	public final List getMaps() {
		return maps;
	}

}
