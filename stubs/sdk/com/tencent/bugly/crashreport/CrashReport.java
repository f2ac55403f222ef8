// Stand-in for the Tencent Bugly crash-report SDK (not served): it keeps the app id it was
// started with and talks to nobody.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static String appId;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
    }
}
