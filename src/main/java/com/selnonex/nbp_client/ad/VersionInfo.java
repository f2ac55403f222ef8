package com.selnonex.nbp_client.ad;

/**
 * Node type 1. The no-argument form leaves version at 0 and name and url null.
 */
public final class VersionInfo extends XmlNode {
	private int version;
	private String name;
	private String url;
	
	public VersionInfo() {
		super(1);
		this.version = 0;
		this.name = null;
		this.url = null;
	}

	public VersionInfo(int version, String name, String url) {
		super(1);
		this.version = version;
		this.name = name;
		this.url = url;
	}

	public final int getVersion() {
		return version;
	}

	public final String getName() {
		return name;
	}

	public final String getUrl() {
		return url;
	}

}
