package com.selnonex.nbp_client.service;

import java.io.Serializable;

/**
 * Plain Serializable holder with every field a String, price included. The no-arg constructor
 * leaves every field null.
 */
public final class PaymentProduct implements Serializable {
	private String productName;
	private String productDesc;
	private String productId;
	private String price;
	
	public PaymentProduct() {
		
	}
	
	public PaymentProduct(String productName, String productDesc, String productId, String price) {
		this.productName = productName;
		this.productDesc = productDesc;
		this.productId = productId;
		this.price = price;
	}

	/**
	 * OrderCreateRequest sends this name to the server, so it must be set before an order is
	 * created.
	 */
	public final String getProductName() {
		return productName;
	}

	public final void setProductName(String productName) {
		this.productName = productName;
	}

	public final String getProductDesc() {
		return productDesc;
	}

	public final void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public final String getProductId() {
		return productId;
	}

	public final void setProductId(String productId) {
		this.productId = productId;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(String price) {
		this.price = price;
	}
}
