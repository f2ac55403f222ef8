// Stand-in for the WeChat SDK's API factory, under the name the code uses. No WeChat app is
// installed here: registering and sending fail, so no payment happens; sent requests are kept in
// `sent` for tests. A response comes in as an intent with the pay type and error code under
// EXTRA_TYPE and EXTRA_ERR_CODE, and is handed to the handler; without a code it reads as not paid.
package com.tencent.a.b.g;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class c {
    public static final String EXTRA_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_resp_errcode";
    public static final List<com.tencent.a.b.d.a_2> sent = new CopyOnWriteArrayList<com.tencent.a.b.d.a_2>();

    public static a_2 a(Context context, String appId) {
        return new a_2() {
            @Override
            public boolean a(String id) {
                return false;
            }

            @Override
            public boolean a(com.tencent.a.b.d.a_2 req) {
                if (req.b()) {
                    sent.add(req);
                }
                return false;
            }

            @Override
            public boolean a(Intent intent, b handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
                    return false;
                }
                com.tencent.a.b.f.b resp = new com.tencent.a.b.f.b();
                resp.a = intent.getIntExtra(EXTRA_ERR_CODE, -1); // no code: not paid (WeChat's -1), never 0 (paid)
                handler.a(resp);
                return true;
            }
        };
    }
}
