package com.selnonex.nbp_client.service;

public interface OrderCreateListener {
	/**
	 * purchase is null only with errorno -99, when no reply came.
	 */
	public void onOrderCreateResult(int errorno, PurchaseItem purchase);
}
