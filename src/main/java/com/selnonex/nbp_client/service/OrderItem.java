/*
 * Holds one order as plain getters and setters with no checks. OrderCreateRequest fills one from a
 * create reply, copying the product and quantity it sent. OrderListRequest builds one per
 * trade-number record, with an empty PaymentProduct that later product tags fill.
 */
package com.selnonex.nbp_client.service;

/**
 * One order: its trade number, total price, subject, description (the order body), quantity and
 * the product ordered. status 0 is unpaid, 1 paid.
 */
public final class OrderItem {
	private PaymentProduct product;
	private String tradeNumber;
	/**
	 * Kept as the server's text and never parsed into a number here.
	 */
	private String totalPrice;
	private String description;
	private String subject;
	private int quantity;
	/**
	 * Stays 0 until a status record sets it, and OrderCreateRequest never sets it.
	 */
	private int status;

	public OrderItem() {
	}

	public final PaymentProduct getProduct() {
		return product;
	}

	public final void setProduct(PaymentProduct product) {
		this.product = product;
	}

	public final String getTradeNumber() {
		return tradeNumber;
	}

	public final void setTradeNumber(String tradeNumber) {
		this.tradeNumber = tradeNumber;
	}

	public final String getTotalPrice() {
		return totalPrice;
	}

	public final void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final int getQuantity() {
		return quantity;
	}

	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
}
