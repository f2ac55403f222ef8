// Stand-in for the WeChat SDK's event handler, under the name the code uses: a(response).
package com.tencent.a.b.g;

public interface b {
    void a(com.tencent.a.b.d.b resp);
}
