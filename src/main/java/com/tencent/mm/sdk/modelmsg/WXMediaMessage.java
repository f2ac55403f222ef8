package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage
{
  public int sdkVer; // sdk版本
  public String title; // 标题
  public String description; // 描述
  public byte[] thumbData; // 缩略图的二进制数据，大小不能超过32KB
  public IMediaObject mediaObject = null; // 媒体内容
  public String mediaTagName; // 媒体标签名

  /**
   * Every field starts at its default, and mediaObject is null until set.
   */
  public WXMediaMessage()
  {
    this((byte) 0);
  }

  private WXMediaMessage(byte ignored) {}
}
