package com.selnonex.nbp_client.service;

public interface PayConfirmListener {
	/**
	 * tradeNumber is the one given to the request, not a value read from the reply.
	 */
	public void onPayConfirmResult(int errorno, String tradeNumber);
}
