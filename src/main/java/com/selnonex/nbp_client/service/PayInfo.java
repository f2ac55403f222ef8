package com.selnonex.nbp_client.service;

/**
 * A payment confirmation still to be sent: the account and the trade number (a row of t_pay).
 */
public final class PayInfo {
	private String userName;
	private String orderId;

	public PayInfo(String userName, String orderId) {
		this.userName = userName;
		this.orderId = orderId;
	}

	public final String getUserName() {
		return userName;
	}

	public final String getOrderId() {
		return orderId;
	}
}
