package com.tencent.a.b.e;

import android.os.Bundle;

public final class j extends com.tencent.a.b.d.a_2
{
  public k c;
  
  public j() {}
  
  public j(Bundle bundle)
  {
    b(bundle);
  }
  
  @Override
  public final int a()
  {
    return 4;
  }
  
  @Override
  public final void a(Bundle paramBundle)
  {
    // Writes into a fresh bundle first, then merges it. Keys already in paramBundle with the same
    // names are overwritten.
    Bundle bundle = new Bundle();
    bundle.putInt("_wxobject_sdkVer", c.a);
    bundle.putString("_wxobject_title", c.b);
    bundle.putString("_wxobject_description", c.c);
    bundle.putByteArray("_wxobject_thumbdata", c.d);
    // c must be non-null here. The identifier is still written when the class name is empty, and
    // only a log entry marks that case.
    if (c.e != null) {
      String name = c.e.getClass().getName();
      if (name != null && name.length() != 0) {
        name = name.replace("com.tencent.mm.sdk.modelmsg", "com.tencent.mm.sdk.openapi");
      } else {
        com.tencent.a.b.b.a_2.a("MicroMsg.SDK.WXMediaMessage", "pathNewToOld fail, newPath is null");
      }
      bundle.putString("_wxobject_identifier_", name);
      m_2 e = c.e;
    }
    bundle.putString("_wxobject_mediatagname", c.f);
    super.a(bundle);
    paramBundle.putAll(bundle);
  }
  
  @Override
  public final void b(Bundle paramBundle)
  {
    super.b(paramBundle);
    c = l.a(paramBundle);
  }
  
  @Override
  public final boolean b()
  {
    // Checks run in order and the first failure returns false. Null title, description, thumbnail
    // and tag pass their length checks.
    if (c == null) {
      return false;
    }
    // Media type 8 requires non-empty thumbnail data.
    if ((c.e == null ? 0 : c.e.a()) == 8 && (c.d == null || c.d.length == 0)) {
      com.tencent.a.b.b.a_2.a("MicroMsg.SDK.WXMediaMessage",
          "checkArgs fail, thumbData should not be null when send emoji");
      return false;
    }
    // Limits: thumbnail at most 32768 bytes, title at most 512 chars, description at most 1024.
    if (c.d != null && c.d.length > 32768) {
      com.tencent.a.b.b.a_2.a("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, thumbData is invalid");
      return false;
    }
    if (c.b != null && c.b.length() > 512) {
      com.tencent.a.b.b.a_2.a("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, title is invalid");
      return false;
    }
    if (c.c != null && c.c.length() > 1024) {
      com.tencent.a.b.b.a_2.a("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, description is invalid");
      return false;
    }
    if (c.e == null) {
      com.tencent.a.b.b.a_2.a("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, mediaObject is null");
      return false;
    }
    if (c.f != null && c.f.length() > 64) {
      com.tencent.a.b.b.a_2.a("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, mediaTagName is too long");
      return false;
    }
    // The final decision is left to the media object's own check.
    return c.e.b();
  }
}
