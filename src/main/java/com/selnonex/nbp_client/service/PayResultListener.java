/*
 * Receives the status string that AlipayPayRunnable parses from the Alipay result.
 */
package com.selnonex.nbp_client.service;

public interface PayResultListener {
	public void onPayResult(String status);
}
