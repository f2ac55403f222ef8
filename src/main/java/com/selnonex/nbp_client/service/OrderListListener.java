package com.selnonex.nbp_client.service;

import java.util.List;

public interface OrderListListener {
	/**
	 * errorno is -99 when no reply came, else the reply's first byte. orders holds one page of
	 * OrderItems, or null when no reply came.
	 */
	public void onResult(int errorno, List orders);
}
