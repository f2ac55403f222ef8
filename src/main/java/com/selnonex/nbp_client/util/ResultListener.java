/*
 * Callback for a string result; MailThread passes "success" or "error".
 */
package com.selnonex.nbp_client.util;

public interface ResultListener {
	public void onResult(String result);
}
