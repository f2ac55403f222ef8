// Stand-in for the older WeChat SDK's WXMediaMessage.Builder (com.tencent.mm.sdk.modelmsg, not
// served): rebuilds the message fields that ShowMessageFromWXReq writes into a bundle (the media
// object is not rebuilt).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public final class WXMediaMessageBuilder {
    public static WXMediaMessage fromBundle(Bundle bundle) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.sdkVer = bundle.getInt("_wxobject_sdkVer");
        msg.title = bundle.getString("_wxobject_title");
        msg.description = bundle.getString("_wxobject_description");
        msg.thumbData = bundle.getByteArray("_wxobject_thumbdata");
        msg.mediaTagName = bundle.getString("_wxobject_mediatagname");
        return msg;
    }
}
