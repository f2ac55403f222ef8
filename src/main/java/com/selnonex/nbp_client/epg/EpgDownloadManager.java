/*
 * Runs EPG downloads on a repeating schedule using the Handler of the thread that calls start, and
 * reads the operator id from the gateway's epg.xml. The runnable reads the interval, handler, stop
 * flag, context and URL from static fields, so start must run before the first posted task
 * executes. stop sets the flag and removes pending posts, and each round reposts itself only while
 * the flag is clear.
 */
package com.selnonex.nbp_client.epg;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.util.AppLog;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class EpgDownloadManager {
    private static volatile EpgDownloadManager instance;

    /**
     * Posted to the handler; after each round it reposts itself.
     */
    Runnable downloadTask;
    static int intervalMs;
    static Handler handler;
    static boolean stopped;
    static Context context;
    static String epgUrl;

    private EpgDownloadManager(Context appContext) {
        downloadTask = new EpgDownloadRunnable(this);
        context = appContext;
    }

    public static EpgDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EpgDownloadManager.class) {
                if (instance == null) {
                    instance = new EpgDownloadManager(context);
                }
            }
        }
        return instance;
    }

    public final void start() {
        // 30 × 60 × 1000 = 1,800,000 ms between rounds that found an operator id.
        intervalMs = 30 * 60 * 1000;	//30分钟
        stopped = false;

        StringBuilder builder = new StringBuilder();
        // The URL is built once here, so a change to the gateway URL takes effect only after start
        // is called again.
        builder.append(GatewayDiscoveryManager.getInstance().getUrl());
        builder.append("/epg.xml");
        epgUrl = builder.toString();

        // The Handler binds to the Looper of the calling thread, and every download round runs on
        // that thread.
        handler = new Handler();
        handler.postDelayed(downloadTask, 500);
    }

    public final void stop() {
        stopped = true;
        if (handler != null) {
            handler.removeCallbacks(downloadTask);
        }
    }

	// 数据为空或解析出错时返回null
	public static String parseOperatorId(byte[] data) {
		// Returns null when data is null or parsing throws. It returns an empty string when no epg
		// tag appears or that tag lacks operatorid, and otherwise the attribute's value. Scanning
		// stops at the first epg tag.
		String id = null;

		if (data == null) {
			AppLog.warn("EPGDownloadManager", "the inputStream is null.");
		} else {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);

			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");
				int event = parser.getEventType();

				String operatorId = "";
				boolean done = false;
				while (event != XmlPullParser.END_DOCUMENT && !done) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						AppLog.verbose("EPGDownloadManager", parser.getName());
						if ("epg".equals(parser.getName())) {
							String s = parser
									.getAttributeValue(null, "operatorid");
							if (s != null) {
								operatorId = s;
								done = true;
							} else {
								done = true;
							}
						}
						break;
					}
					event = parser.next();							
				}
				id = operatorId;
			} catch (Exception e) {
				AppLog.error("EPGDownloadManager", e.toString());
			}
		}
		return id;
	}
}
