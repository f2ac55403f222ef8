// Stand-in for the WeChat SDK's base request type, under the name the code uses: a() is the
// request type, b() checks the arguments, a(Bundle)/b(Bundle) write and read the bundle form.
package com.tencent.a.b.d;

import android.os.Bundle;

public abstract class a_2 {
    public abstract int a();

    public abstract boolean b();

    public void a(Bundle bundle) {
        bundle.putInt("wx_req_type", a());
    }

    public void b(Bundle bundle) {
    }
}
