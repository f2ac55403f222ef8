// Stand-in for the WeChat SDK's base response type, under the name the code uses: field a is the
// error code (-1 failed), a() the response type (5 = pay).
package com.tencent.a.b.d;

public abstract class b {
    public int a;

    public abstract int a();
}
