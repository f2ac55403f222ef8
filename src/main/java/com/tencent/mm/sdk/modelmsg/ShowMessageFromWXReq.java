/*
 * A message request that carries one WXMediaMessage. toBundle flattens the message fields into
 * string keys and stores the media object under its class name moved to the openapi package.
 * fromBundle reads the base fields first and then rebuilds message through WXMediaMessageBuilder.
 * checkArgs returns false at the first limit the message breaks, logging why.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.utils.Log;

public final class ShowMessageFromWXReq extends BaseReq
{
  public WXMediaMessage message;
  
  public ShowMessageFromWXReq() {}
  
  public ShowMessageFromWXReq(Bundle bundle)
  {
    fromBundle(bundle);
  }
  
  @Override
  public final int getType()
  {
    return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
  }
  
  @Override
  public final void toBundle(Bundle paramBundle)
  {
    // Fields go into a separate Bundle, and the base class writes its own entries into that same
    // bundle. Only then is everything copied into paramBundle.
    Bundle bundle = new Bundle();
    bundle.putInt("_wxobject_sdkVer", message.sdkVer);
    bundle.putString("_wxobject_title", message.title);
    bundle.putString("_wxobject_description", message.description);
    bundle.putByteArray("_wxobject_thumbdata", message.thumbData);
    // message must be non-null here. The identifier is still written when the class name is empty, and
    // only a log entry marks that case.
    if (message.mediaObject != null) {
      String name = message.mediaObject.getClass().getName();
      if (name != null && name.length() != 0) {
        // A name such as com.tencent.mm.sdk.modelmsg.X is written as com.tencent.mm.sdk.openapi.X.
        name = name.replace("com.tencent.mm.sdk.modelmsg", "com.tencent.mm.sdk.openapi");
      } else {
        Log.e("MicroMsg.SDK.WXMediaMessage", "pathNewToOld fail, newPath is null");
      }
      bundle.putString("_wxobject_identifier_", name);
    }
    bundle.putString("_wxobject_mediatagname", message.mediaTagName);
    super.toBundle(bundle);
    paramBundle.putAll(bundle);
  }
  
  @Override
  public final void fromBundle(Bundle paramBundle)
  {
    super.fromBundle(paramBundle);
    // message is replaced by the one rebuilt from the bundle, not merged with the old one.
    message = WXMediaMessageBuilder.fromBundle(paramBundle);
  }
  
  @Override
  public final boolean checkArgs()
  {
    if (message == null) {
      return false;
    }
    // A type 8 object needs thumbnail data. A null mediaObject counts as type 0 here, so it passes
    // this check and is reported by the null check further down.
    if ((message.mediaObject == null ? 0 : message.mediaObject.type()) == 8 && (message.thumbData == null || message.thumbData.length == 0)) {
      Log.e("MicroMsg.SDK.WXMediaMessage",
          "checkArgs fail, thumbData should not be null when send emoji");
      return false;
    }
    // The limits are 32768 bytes of thumbnail, 512 title chars, 1024 description chars and 64 tag
    // chars. A null field skips its own check.
    if (message.thumbData != null && message.thumbData.length > 32768) {
      Log.e("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, thumbData is invalid");
      return false;
    }
    if (message.title != null && message.title.length() > 512) {
      Log.e("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, title is invalid");
      return false;
    }
    if (message.description != null && message.description.length() > 1024) {
      Log.e("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, description is invalid");
      return false;
    }
    if (message.mediaObject == null) {
      Log.e("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, mediaObject is null");
      return false;
    }
    if (message.mediaTagName != null && message.mediaTagName.length() > 64) {
      Log.e("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, mediaTagName is too long");
      return false;
    }
    // Once the message-level checks pass, the media object's own validation decides the result.
    return message.mediaObject.checkArgs();
  }
}
