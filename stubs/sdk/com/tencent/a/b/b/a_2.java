// Stand-in for the WeChat SDK's log helper, under the name the code uses (the SDK is not served
// under these names): writes to android.util.Log.
package com.tencent.a.b.b;

import android.util.Log;

public final class a_2 {
    public static void a(String tag, String msg) {
        Log.e(tag, msg);
    }
}
