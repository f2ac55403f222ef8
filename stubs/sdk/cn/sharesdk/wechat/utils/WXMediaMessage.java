// Stand-in for ShareSDK's WXMediaMessage (a vendor SDK, not served): a message with its media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
