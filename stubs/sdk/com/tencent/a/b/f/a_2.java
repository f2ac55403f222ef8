// Stand-in for the WeChat SDK's pay request, under the name the code uses: c app id, d partner id,
// e prepay id, f nonce, g time stamp, h package, i sign, j extra data.
package com.tencent.a.b.f;

import android.text.TextUtils;

public class a_2 extends com.tencent.a.b.d.a_2 {
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;

    @Override
    public int a() {
        return 5;
    }

    @Override
    public boolean b() {
        for (String s : new String[] {c, d, e, f, g, h, i}) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }
}
