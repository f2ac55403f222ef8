package com.selnonex.nbp_client.service;

/**
 * One order. productName holds the trade number, productId the total price, name the order
 * subject, description the order body, priceLevel the quantity and channel the product ordered.
 * status 0 is unpaid, 1 paid.
 */
public final class PurchaseItem {
	private PaymentProduct channel;
	private String productName;
	private String productId;
	private String description;
	private String name;
	private int priceLevel;
	private int status;

	public PurchaseItem() {
	}

	public final PaymentProduct getChannel() {
		return channel;
	}

	public final void setChannel(PaymentProduct channel) {
		this.channel = channel;
	}

	public final String getProductName() {
		return productName;
	}

	public final void setProductName(String productName) {
		this.productName = productName;
	}

	public final String getProductId() {
		return productId;
	}

	public final void setProductId(String productId) {
		this.productId = productId;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getName() {
		return name;
	}

	public final void setDisplayName(String name) {
		this.name = name;
	}

	public final int getPriceLevel() {
		return priceLevel;
	}

	public final void setPriceLevel(int priceLevel) {
		this.priceLevel = priceLevel;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
}
