/*
 * Receives results from the downloader that startDownload attaches it to, keyed by arg1 and not by
 * what. On 1 it checks the file at localFilePath and posts install (5) or package error (6); on 2
 * it posts download failure (7).
 */
package com.selnonex.nbp_client.update;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.util.FileUtil;

final class DownloadStateHandler extends Handler {
	final UpgradeManager owner;

	DownloadStateHandler(UpgradeManager manager) {
		this.owner = manager;
	}

	public final void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			if ((owner.apkReader.extractApk(owner.localFilePath)) && (owner.apkReader.getVersion() > owner.currentVersionCode)) {
				owner.installFilePath = owner.apkReader.getApkPath();
				owner.postDialogState(5);
			} else {
				// Deleting the folder keeps a rejected file from being found by the next check.
				FileUtil.deleteDir(owner.upgradeDir);
				owner.postDialogState(6);
			}
			break;
		case 2:
			FileUtil.deleteDir(owner.upgradeDir);
			
			owner.postDialogState(7);
		}
	}
}
