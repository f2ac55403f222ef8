/*
 * Base for the request clients. send() copies the payload and starts a new thread running
 * KeyFetchTask, so onResponse is called on that background thread and not on the caller's thread.
 */
package com.selnonex.nbp_client.auth;

public abstract class BaseClient {
	protected String host;
	protected int port;
	protected boolean cancelled;
	byte[] payload;

	protected final void send(byte[] payload) {
		// Copying means later changes to the caller's array do not affect the bytes that are sent.
		this.payload = new byte[payload.length];
		System.arraycopy(payload, 0, this.payload, 0, payload.length);

		new Thread(new KeyFetchTask(this)).start();
	}

	protected abstract void onResponse(byte[] response);
}
