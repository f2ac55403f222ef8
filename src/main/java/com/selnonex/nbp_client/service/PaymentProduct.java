/*
 * Serializable holder of a product's key, name, detail and price strings. OrderCreateRequest sends
 * the key and stores the whole object in the created order.
 */
package com.selnonex.nbp_client.service;

import java.io.Serializable;

public final class PaymentProduct implements Serializable {
	private String productKey;
	private String name;
	private String detail;
	/**
	 * Kept as text and never parsed into a number in this class.
	 */
	private String price;
	
	/**
	 * Leaves every field null until the setters fill them.
	 */
	public PaymentProduct() {
		
	}
	
	public PaymentProduct(String productKey, String name, String detail, String price) {
		this.productKey = productKey;
		this.name = name;
		this.detail = detail;
		this.price = price;
	}

	/**
	 * OrderCreateRequest sends this key to the server, so it must be set before an order is
	 * created.
	 */
	public final String getProductKey() {
		return productKey;
	}

	public final void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDetail() {
		return detail;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(String price) {
		this.price = price;
	}
}
