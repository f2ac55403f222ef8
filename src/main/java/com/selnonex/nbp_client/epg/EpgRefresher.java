/*
 * Keeps a per-channel cache of current programs, refreshed once a minute on the Handler of the
 * thread that calls start.
 */
package com.selnonex.nbp_client.epg;

import android.os.Handler;

import java.util.Map;

/**
 * 定时刷新epg
 */
public class EpgRefresher {
	private static volatile EpgRefresher instance;	
	
	static boolean paused = false;
	static int intervalMs = 60 * 1000;
	static Handler handler;
	Map programMap;
	Runnable refreshTask;

	private EpgRefresher() {
		refreshTask = new EpgRefreshTask(this);
	}

	public static EpgRefresher getInstance() {
		if (instance == null) {
			synchronized (EpgRefresher.class) {
				if (instance == null) {
					instance = new EpgRefresher();
				}
			}
		}
		return instance;
	}

	/*
	 * 从缓存中读取。
	 */
	public final EpgProgram getProgram(String channelId) {
		// Returns null before the first refresh, which comes 10 s after start, or when the channel
		// has no current program.
		return programMap == null ? null : (EpgProgram) programMap.get(channelId);
	}

	public final void start() {
		paused = false;

		// Each start makes a new Handler. stop removes pending posts only from the most recent
		// one.
		handler = new Handler();
		handler.postDelayed(refreshTask, 10 * 1000);
	}

	public final void stop() {
		paused = true;
		if (handler != null) {
			handler.removeCallbacks(refreshTask);
		}

	}
}
