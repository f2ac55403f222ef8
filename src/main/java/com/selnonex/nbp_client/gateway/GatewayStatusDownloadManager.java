/*
 * Starts and stops periodic polling of a gateway status URL. The polling state lives in static
 * fields read by GatewayStatusPoller, which reposts itself on the same Handler after each poll.
 */
package com.selnonex.nbp_client.gateway;

import android.os.Handler;

public class GatewayStatusDownloadManager {

	private static volatile GatewayStatusDownloadManager instance;
	static String tag = "GatewayStatusDownloadManager";

	Runnable pollTask = new GatewayStatusPoller(this);

	static Handler handler;
	static String url;
	static int intervalMs;
	static int failCount;
	static boolean stopped;

	private GatewayStatusDownloadManager() {
	}

	public static GatewayStatusDownloadManager getInstance() {
		if (instance == null) {
			synchronized (GatewayStatusDownloadManager.class) {
				if (instance == null) {
					instance = new GatewayStatusDownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Resets the failure count and schedules the first poll 500 ms later. The Handler is created
	 * on the calling thread, which therefore needs a Looper, and every poll then runs on that
	 * thread.
	 */
	public final void start(String urlIn) {
		failCount = 0;
		url = urlIn;
		intervalMs = 5000;
		stopped = false;

		handler = new Handler();
		handler.postDelayed(pollTask, 500);
	}

	/**
	 * removeCallbacks drops the pending poll, and the stopped flag makes any poll that starts
	 * afterwards skip its work and not reschedule.
	 */
	public final void stop() {
		stopped = true;
		if (handler != null) {
			handler.removeCallbacks(pollTask);
		}
	}

}
