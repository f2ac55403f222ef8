// Stand-in for ShareSDK's WechatHandlerActivity (a vendor SDK, not served): the activity WeChat
// starts with its messages. No WeChat app is here to send one, so it hands nothing on and closes;
// subclasses override the two message hooks.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
