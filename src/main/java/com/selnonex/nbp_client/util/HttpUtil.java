/*
 * Blocking wrappers that start an HttpRequestThread on a synchronized map and poll it every 20 ms
 * until a result, a failure flag or a deadline arrives. The calling thread waits the whole time.
 * On timeout the worker is left running, and its later writes go to a map nobody reads.
 */
package com.selnonex.nbp_client.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpUtil {

	/**
	 * True only when a GET answers 200 within 5 s. Failures are not detected early, so a failure
	 * or any non-200 answer returns false after the full 5 s.
	 */
	public static  boolean isReachable(String url) {
		long startTime = System.currentTimeMillis();
		Map results = Collections.synchronizedMap(new HashMap());
		HttpRequestThread httpRequestThread = new HttpRequestThread(url, results);
		httpRequestThread.start();
		while (true) {
			if (System.currentTimeMillis() - startTime <= 5 * 1000) {
				// The code is stored as an Integer, so it is compared through toString.
				if (results.get("HTTP_STATUS_CODE") != null
						&& "200".equals(results.get("HTTP_STATUS_CODE")
								.toString())) {
					return true;
				}
				
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			} else {
				return false;
			}
		}
	}
	
	/**
	 * timeout is in milliseconds. Returns the bytes of "401" for a 401 answer, the body for any
	 * other status and null on failure or timeout; with timeout 3000, a 404 page arriving after 1
	 * s is returned as its bytes.
	 */
	public  static byte[] fetchBytes(String url, int timeout) {
		byte[] bytesArray = null;
		long startTime = System.currentTimeMillis();
		Map results = Collections.synchronizedMap(new HashMap());
		HttpRequestThread httpRequestThread = new HttpRequestThread(url, results);
		httpRequestThread.start();
		while (true) {
			if (System.currentTimeMillis() - startTime <= timeout) {

				// Checked before the body; since the worker stores the code first, a 401 always
				// yields "401" rather than its body.
				if (results.get("HTTP_STATUS_CODE") != null
						&& "401".equals(results.get("HTTP_STATUS_CODE")
								.toString())) {
					bytesArray = "401".getBytes();
					break;
				} else {

					if (results.get("DOGET_KEY_INPUTSTREAM") != null) {
						bytesArray = (byte[]) results
								.get("DOGET_KEY_INPUTSTREAM");
						break;
					} else {

						if (results.get("HTTP_FINISHED") != null
								&& results.get("HTTP_FINISHED").equals("FALSE")) {
							break;
						}
						
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			} else
				break;
		}

		return bytesArray;
	}

	/**
	 * Returns the reply body only for a 200 answer within timeout milliseconds, otherwise null.
	 */
	public  static byte[] postBytes(String url, byte[] body, int timeout) {
		byte[] bytesArray = null;
		long startTime = System.currentTimeMillis();
		Map results = Collections.synchronizedMap(new HashMap());
		HttpRequestThread httpRequestThread = new HttpRequestThread(url, body, results);
		httpRequestThread.start();
		while (true) {
			if (System.currentTimeMillis() - startTime <= timeout) { 
					if (results.get("DOPOST_KEY_RETURNBYTES") != null) {
						bytesArray = (byte[]) results.get("DOPOST_KEY_RETURNBYTES");
						break;
					} else {
						if (results.get("HTTP_FINISHED") != null
								&& results.get("HTTP_FINISHED").equals("FALSE")) {
							break;
						}
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
			} else
				break;
		}
		return bytesArray;
	}
}
