// Stand-in for the WeChat SDK's media-message reader, under the name the code uses: rebuilds the
// message fields that com.tencent.a.b.e.j writes into a bundle (the media object is not rebuilt).
package com.tencent.a.b.e;

import android.os.Bundle;

public final class l {
    public static k a(Bundle bundle) {
        k msg = new k();
        msg.a = bundle.getInt("_wxobject_sdkVer");
        msg.b = bundle.getString("_wxobject_title");
        msg.c = bundle.getString("_wxobject_description");
        msg.d = bundle.getByteArray("_wxobject_thumbdata");
        msg.f = bundle.getString("_wxobject_mediatagname");
        return msg;
    }
}
