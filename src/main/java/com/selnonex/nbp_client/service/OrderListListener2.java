package com.selnonex.nbp_client.service;

public interface OrderListListener2 {
	/**
	 * purchase is null only with errorno -99, when no reply came.
	 */
	public void onOrderListResult(int errorno, PurchaseItem purchase);
}
