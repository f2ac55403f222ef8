package com.selnonex.nbp_client.service;

import java.util.List;

public interface ProductListListener {
	/**
	 * errorno is -99 when no reply came, else the reply's first byte. list holds PaymentProducts
	 * and is never null.
	 */
	public void onResult(int errorno, List list);
}
