// Stand-in for ShareSDK's WeChat message (see cn.sharesdk.framework.ShareSDK).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
