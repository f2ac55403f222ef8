package com.selnonex.nbp_client.service;

import java.util.List;

public interface PurchasedListListener {
	/**
	 * errorno is -99 when no reply came, else the reply's first byte. items holds PurchasedItems and
	 * is never null.
	 */
	public void onResult(int errorno, List items);
}
