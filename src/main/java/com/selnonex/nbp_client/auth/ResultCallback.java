/*
 * Receives a login outcome as one status code, where 1 means the reply could not be parsed.
 */
package com.selnonex.nbp_client.auth;

public abstract interface ResultCallback {
	public abstract void onResult(int code);
}
