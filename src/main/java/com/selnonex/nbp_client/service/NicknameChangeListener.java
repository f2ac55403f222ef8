/*
 * Callback for a nickname change result code, where -99 means the reply was null or empty.
 */
package com.selnonex.nbp_client.service;

public interface NicknameChangeListener {
	public void onNicknameChangeResult(int errorno);
}
