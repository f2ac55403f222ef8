/*
 * Background thread whose run hands the downloader's stored url to startDownload, off the calling
 * thread.
 */
package com.selnonex.nbp_client.update;

final class DownloadThread extends Thread {
	final UpdateDownloader manager;

	DownloadThread(UpdateDownloader updateDownloader) {
		manager = updateDownloader;
	}

	@Override
	public final void run() {
		manager.startDownload(manager.url);
	}
}
