package com.selnonex.nbp_client.service;

/**
 * A purchased product: its name and the date its entitlement runs out.
 */
public final class PurchasedItem {
	private String name;
	private String expiry;

	public PurchasedItem(String name, String expiry) {
		this.name = name;
		this.expiry = expiry;
	}

	public final String getName() {
		return name;
	}

	public final String getExpiry() {
		return expiry;
	}
}
