package com.selnonex.nbp_client.service;

import com.selnonex.nbp_client.util.HttpUtil;

/**
 * Base of the business-server requests. post returns at once; onResponse then runs once on a
 * worker thread, with the reply body or null when no 200 reply came.
 */
public abstract class BaseRequest {

	public BaseRequest() {
	}

	/**
	 * The server takes the frame as it is: no key or envelope for it exists.
	 */
	protected byte[] packRequest(byte[] frame) {
		return frame;
	}

	protected void post(final String url, final byte[] content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				onResponse(HttpUtil.postBytes(url, content, 15000));
			}
		}).start();
	}

	protected abstract void onResponse(byte[] data);
}
