// Stand-in for the WeChat SDK's API object, under the name the code uses: a(String) registers the
// app, a(request) sends a request to the WeChat app, a(Intent, handler) hands a response on.
package com.tencent.a.b.g;

import android.content.Intent;

public interface a_2 {
    boolean a(String appId);

    boolean a(com.tencent.a.b.d.a_2 req);

    boolean a(Intent intent, b handler);
}
