/*
 * Callback for a password change result code, where -99 means no reply arrived.
 */
package com.selnonex.nbp_client.service;

public interface PasswordChangeListener {
	public void onPasswordChangeResult(int errorno);
}
