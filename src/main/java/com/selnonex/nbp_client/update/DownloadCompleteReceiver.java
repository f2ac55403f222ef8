/*
 * Turns a DownloadManager completion broadcast into a Handler message for the owning
 * UpdateDownloader. Broadcasts for other download ids, or ones arriving before a handler is set,
 * are ignored. A match sends messageWhat, with arg1 taken from the status the helper reports for
 * that id.
 */
package com.selnonex.nbp_client.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	final UpdateDownloader manager;

	DownloadCompleteReceiver(UpdateDownloader updateDownloader) {
		manager = updateDownloader;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// status 8: download finished successfully (arg1 1); any other end is a failure (arg1 2)
		if (intent
				.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID,
						-1L) == manager.downloadId
				&& manager.handler != null) {
			Message message = manager.handler.obtainMessage();
			message.what = manager.messageWhat;
			message.arg1 = manager.downloadStatus.getStatus(manager.downloadId) == DownloadManager.STATUS_SUCCESSFUL ? 1 : 2;
			manager.handler.sendMessage(message);
		}
	}
}
