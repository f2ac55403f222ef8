// Stand-in for the WeChat SDK's pay response, under the name the code uses (type 5).
package com.tencent.a.b.f;

public class b extends com.tencent.a.b.d.b {
    @Override
    public int a() {
        return 5;
    }
}
