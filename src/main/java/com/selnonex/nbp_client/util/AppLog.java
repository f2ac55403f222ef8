/*
 * Gated logging helper that forwards messages to Android's Log at five levels and, when file
 * logging is on, also appends info, warn and error lines to one file under external storage. Each
 * public method returns Log's result, or 0 without logging anything while enabled is false. The
 * Logcat tag is the simple class name of the object passed, so passing this gives the caller's
 * class name.
 */
package com.selnonex.nbp_client.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppLog {
	private static boolean enabled = false;
	private static boolean fileLogging = false;
	/**
	 * Read once at class load; the file path is rebuilt from it on each write.
	 */
	private static String logDir = Environment.getExternalStorageDirectory().getPath();
	
	public static int info(Object tag, String message) {
		if (enabled) {
			writeToFile(tag.getClass().getSimpleName(), 'I', message);
			return Log.i(tag.getClass().getSimpleName(), message);
		} else {
			return 0;
		}
	}

	
	static private void writeToFile(Object tag, char level, String content) {
		// Debug and verbose messages reach Logcat only.
		if (!fileLogging) return;
		if (level == 'D') return;
		if (level == 'V') return;
			
		File file = new File(logDir + "/nbp_log.log");
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

		FileOutputStream out = null;
		try {
			// Append mode: each call adds one line, started by a newline, holding the simple class
			// name of tag, the level, a 24-hour timestamp with seconds and the message, separated
			// by comma and tab.
			out = new FileOutputStream(file, true);
			StringBuilder sb = new StringBuilder();
			sb.append("\n").append(tag.getClass().getSimpleName()).append(",\t")
					.append(level).append(",\t")
					.append(sDateFormat.format(new Date())).append(",\t")
					.append(content);

			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("nbp_client/utils/Log",
					"\n\n!!! saveToFile()失败的Exception:" + e.getMessage());
			// After any failure file logging stays off, so later calls skip the file.
			fileLogging = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("nbp_client/utils/Log", "saveToFile(),out.close(),"
							+ e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
	
	public static int error(Object tag, String message) {
		if (enabled) {
			writeToFile(tag.getClass().getSimpleName(), 'E', message);
			return Log.e(tag.getClass().getSimpleName(), message);
		} else {
			return 0;
		}
	}

	public static int debug(Object tag, String message) {
		if (enabled) {
			writeToFile(tag.getClass().getSimpleName(), 'D', message);
			return Log.d(tag.getClass().getSimpleName(), message);
		} else {
			return 0;
		}
	}

	public static int verbose(Object tag, String message) {
		if (enabled) {
			writeToFile(tag.getClass().getSimpleName(), 'V', message);
			return Log.v(tag.getClass().getSimpleName(), message);
		} else {
			return 0;
		}
	}

	public static int warn(Object tag, String message) {
		if (enabled) {
			writeToFile(tag.getClass().getSimpleName(), 'W', message);
			return Log.w(tag.getClass().getSimpleName(), message);
		} else {
			return 0;
		}
	}

}
