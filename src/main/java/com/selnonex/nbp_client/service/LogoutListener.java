package com.selnonex.nbp_client.service;

public interface LogoutListener {
	/**
	 * errorno is -99 when no reply came, else the reply's first byte.
	 */
	public void onLogoutResult(int errorno);
}
