/*
 * Runs a repeating timer on a Handler rather than the fetched AlarmManager. getInstance stores the
 * context once, and it must be called before startTask, because the runnable reads that static
 * context. startTask posts DownloadRunnable at once, and the runnable then reposts itself every
 * intervalMillis. stopTask sets the shared static stopped flag and removes the pending callback.
 */
package com.selnonex.nbp_client.record;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;

import com.selnonex.nbp_client.util.AppLog;

/**
 * 定时器.
 * @ClassName: AlarmManagerUtil
 */
public final class AlarmManagerUtil {
	
	private static AlarmManager alarmManager;
	private static AlarmManagerUtil instance;
	
	Runnable task = new DownloadRunnable(this);
	
	static Context context;
	/**
	 * new Handler() binds to the looper of the thread that first initialises this class, so that
	 * thread must have one.
	 */
	static Handler handler = new Handler();
	
	/**
	 * 循环间隔.
	 */
	static int intervalMillis = 10 * 1000;
	static boolean stopped;
	
	/**
	 * 构造方法.
	 */
	private AlarmManagerUtil() {}

	/**
	 * 获取定时器实例.
	 */
	public static AlarmManagerUtil getInstance(Context appContext) {
		if (instance == null) {
			// Only the first caller's context is kept; later calls return the existing instance
			// and ignore their argument.
			context = appContext;
			alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			instance = new AlarmManagerUtil();
		}
		return instance;
	}

	/**
	 * 开始定时器.
	 */
	public final void startTask() {
		AppLog.debug("AlarmManagerUtil", "发送定时任务");
		stopped = false;
		handler.postDelayed(task, 0L);
	}

	/**
	 * 停止定时器.
	 */
	public final void stopTask() {
		AppLog.debug("AlarmManagerUtil", "取消定时任务");
		// DownloadRunnable also checks this flag, so a run that was not removed here does no work
		// and does not repost.
		stopped = true;
		if (handler != null)
			handler.removeCallbacks(task);
	}
}
