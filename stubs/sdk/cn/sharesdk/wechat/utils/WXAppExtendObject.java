// Stand-in for ShareSDK's WeChat app-extend media object (see cn.sharesdk.framework.ShareSDK).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
