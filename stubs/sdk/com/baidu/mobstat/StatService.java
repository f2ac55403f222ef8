// Stand-in for the Baidu Mobstat usage-statistics SDK (not served): the page resume/pause and
// event-duration calls the app makes; it sends them nowhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
    }
}
