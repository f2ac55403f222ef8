package com.tencent.a.b.e;

/**
 * 媒体消息内容抽象接口
 */
public interface m_2
{
  /**
   * Type code, compared with 8 in j.b().
   */
  public abstract int a();

  /**
   * Validates the object itself; j.b() returns this result.
   */
  public abstract boolean b();
}
