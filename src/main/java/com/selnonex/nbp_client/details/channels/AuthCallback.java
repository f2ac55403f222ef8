package com.selnonex.nbp_client.details.channels;

import android.os.Message;

final class AuthCallback
implements com.selnonex.nbp_client.auth.DataCallback
{
  final LivePlayerFragment fragment;
  
  AuthCallback(LivePlayerFragment livePlayerFragment)
  {
	  this.fragment = livePlayerFragment;
  }

  /**
   * The bytes are copied into authData before 105 is posted, so the handler does not read the
   * caller's array. On null, authData keeps its previous value. arg1 carries the code passed to
   * handleAuthResult in state 11.
   */
  @Override
  public final void onResult(int code, byte[] data)
  {
    Message message = new Message();
    message.what = 105;
    message.arg1 = code;
    if (data != null)
    {
      int i = data.length;
      this.fragment.authData = new byte[i];
      System.arraycopy(data, 0, this.fragment.authData, 0, i);
    }
    this.fragment.messageHandler.sendMessage(message);
  }
}
