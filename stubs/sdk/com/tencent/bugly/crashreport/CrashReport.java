// Stand-in for the Tencent Bugly crash-report SDK (not served): initCrashReport, the call the app
// makes; it reports to nobody.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
