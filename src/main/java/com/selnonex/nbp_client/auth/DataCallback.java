/*
 * Receives a query result: a status code and the recovered 16-byte key, which may be null.
 */
package com.selnonex.nbp_client.auth;

public abstract interface DataCallback {
	public abstract void onResult(int code, byte[] data);
}
