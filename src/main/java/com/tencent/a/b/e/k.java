package com.tencent.a.b.e;

public final class k
{
  public int a; // sdk版本
  public String b; // 标题
  public String c; // 描述
  public byte[] d; // 缩略图的二进制数据，大小不能超过32KB
  public m_2 e = null; // 媒体内容
  public String f; // 媒体标签名

  /**
   * Every field starts at its default, and e is null until set.
   */
  public k()
  {
    this((byte) 0);
  }

  private k(byte ignored) {}
}
