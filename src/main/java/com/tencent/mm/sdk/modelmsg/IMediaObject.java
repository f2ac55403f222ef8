package com.tencent.mm.sdk.modelmsg;

/**
 * 媒体消息内容抽象接口
 */
public interface IMediaObject
{
  /**
   * Type code, compared with 8 in ShowMessageFromWXReq.checkArgs().
   */
  public abstract int type();

  /**
   * Validates the object itself; ShowMessageFromWXReq.checkArgs() returns this result.
   */
  public abstract boolean checkArgs();
}
