package com.selnonex.nbp_client.service;

public interface OrderCreateListener {
	/**
	 * order is null only with errorno -99, when no reply came.
	 */
	public void onOrderCreateResult(int errorno, OrderItem order);
}
