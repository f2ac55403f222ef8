// Stand-in for the Baidu Mobstat usage-statistics SDK (not served): it records the page
// resume/pause and event-duration calls in memory and talks to nobody.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {
    public static final List<String> calls = new ArrayList<String>();

    public static void onResume(Context context) {
        calls.add("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        calls.add("onPause " + context.getClass().getSimpleName());
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        calls.add("onEventDuration " + eventId + " " + label + " " + milliseconds);
    }
}
