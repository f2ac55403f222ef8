/*
 * Listens for download-complete broadcasts and acts only on the one whose id equals the manager's
 * current downloadId. On a successful status it unregisters itself from the manager's context. It
 * then posts a message to the manager's handler with what set to 1 and the local file path in obj,
 * which is the shape DownloadHandler expects.
 */
package com.selnonex.nbp_client.ad;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.selnonex.nbp_client.util.AppLog;

/**
 * 监听 AdDataManager 中素材包的下载是否完成
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {
    final AdDataManager manager;
    
    DownloadCompleteReceiver(AdDataManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the id extra yields -1.
        long downloadId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        if (downloadId == manager.downloadId) {
            int status = manager.downloadHelper.getStatus(manager.downloadId);
            // Any other status leaves the receiver registered.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                AppLog.debug("AdDataManager", "dm\ufffd\u0279\ufffd**********************");
                manager.context.unregisterReceiver(this);
                
                Message msg = new Message();
                msg.what = 1;
                msg.obj = manager.downloadHelper.getLocalPath(manager.downloadId);
                manager.handler.sendMessage(msg);
            }
        }

    }

}
