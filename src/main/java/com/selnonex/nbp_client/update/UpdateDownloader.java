/*
 * Enqueues an update download with the system download manager and reports its end to a caller's
 * Handler. The constructor stores the url and a static context, then builds the helpers and the
 * completion receiver. download starts a DownloadThread, which calls startDownload off the
 * caller's thread. startDownload registers the receiver for ACTION_DOWNLOAD_COMPLETE and keeps the
 * enqueued id, which the receiver matches against each broadcast. setHandler must run before the
 * download ends, or the completion is dropped.
 */
package com.selnonex.nbp_client.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.providers.DownloadManagerHelper;
import com.selnonex.nbp_client.providers.DownloadRequest;
import com.selnonex.nbp_client.util.DownloadHelper;

public final class UpdateDownloader {
	public static Context appContext;
	Handler handler;
	private String apkPath;
	private DownloadCompleteReceiver completeReceiver;
	private Thread downloadThread;
	long downloadId;
	DownloadHelper downloadStatus;
	private DownloadManagerHelper downloadManager;
	int messageWhat;
	String url;

	public UpdateDownloader(String url, Context context) {
		messageWhat = -1;
		this.url = url;
		appContext = context;
		downloadManager = new DownloadManagerHelper(context.getContentResolver(), context.getPackageName());
		downloadStatus = new DownloadHelper(downloadManager);
		completeReceiver = new DownloadCompleteReceiver(this);
	}

	final boolean startDownload(String url) {
		appContext.registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		DownloadRequest downloadRequest = new DownloadRequest(Uri.parse(url));
		try {
			PackageManager packagemanager = appContext.getPackageManager();
			PackageInfo packageinfo = packagemanager.getPackageInfo(
					appContext.getPackageName(), 0);
			String root = packageinfo.packageName + "/upgrade/";
			downloadRequest.setTitle(appContext.getString(R.string.upgrade_dialog_title));
			// Keeps the text after the last slash, so a/b/update.bin saves as update.bin; a url
			// with no slash keeps the whole string.
			final String fileName = url.substring(url.lastIndexOf("/") + 1);
			downloadRequest.setDestination(root, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		downloadId = downloadManager.enqueue(downloadRequest);
		return true;
	}

	public final void setHandler(Handler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	public final void download(String apkPath) {
		this.apkPath = apkPath;
		downloadThread = new DownloadThread(this);
		downloadThread.start();
	}
}
