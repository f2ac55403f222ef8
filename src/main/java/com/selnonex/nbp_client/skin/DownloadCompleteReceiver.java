/*
 * Handles system download-complete broadcasts for ThemeManager and acts only on the one matching
 * its current downloadId. A successful download goes to the skin handler as message 1 with the
 * local path; a failed one posts SKIN_DOWN_FAILED. It then clears downloading, cancels the pending
 * timeout message 2 and unregisters itself, so downloadSkin registers it afresh for each download.
 */
package com.selnonex.nbp_client.skin;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.selnonex.nbp_client.ui2.SkinDownloadResult;

import de.greenrobot.event.EventBus;

final class DownloadCompleteReceiver extends BroadcastReceiver
{
  final ThemeManager themeManager;

  DownloadCompleteReceiver(ThemeManager themeManager)
  {
    this.themeManager = themeManager;
  }

  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == this.themeManager.downloadId)
    {
      // Any other status posts nothing, but the cleanup below still runs.
      if (this.themeManager.downloadHelper.getStatus(this.themeManager.downloadId) == DownloadManager.STATUS_SUCCESSFUL)
      {
        Message message = new Message();
        message.what = 1;
        message.obj = this.themeManager.downloadHelper.getLocalPath(this.themeManager.downloadId);
        this.themeManager.handler.sendMessage(message);
      }
      else if (this.themeManager.downloadHelper.getStatus(this.themeManager.downloadId) == DownloadManager.STATUS_FAILED)
      {
        EventBus.getDefault().post(SkinDownloadResult.SKIN_DOWN_FAILED);
      }
      ThemeManager.downloading = false;
      this.themeManager.handler.removeMessages(2);
      this.themeManager.context.unregisterReceiver(this);
    }
  }
}
