// Stand-in for ShareSDK's WXAppExtendObject (a vendor SDK, not served): app data carried in a message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
