/*
 * Drives the app's self-update. startCheck records the installed version and upgrade folder, then
 * runs VersionCheckTask on a new thread. That task and DownloadStateHandler report outcomes as
 * state numbers through postDialogState to DialogMessageHandler. startDownload hands apkUrl and
 * localFilePath to UpdateDownloader, and installApk opens installFilePath with an ACTION_VIEW
 * intent. appContext and apkUrl are static, so a second instance overwrites them for the first.
 */
package com.selnonex.nbp_client.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class UpgradeManager {
	private Runnable checkTask;
	private Handler stateHandler, dialogHandler;
	private UpdateDownloader downloader;

	public static Context appContext;

    UpgradeInfo upgradeInfo;
	UpgradeDialog downloadDialog;
	UpgradeFinishDialog installDialog;
	public String upgradeDir;
	private String gatewayUrl;
	String configFilePath, localFilePath, newVersionTag, fileName, installFilePath;
	int checkMode, newVersionCode, currentVersionCode;
	double fileSizeMb;
	/**
	 * True while a check runs; startCheck sets it and VersionCheckTask clears it when it finishes.
	 */
	boolean checking;
	private Thread checkThread;
	/**
	 * Tag written into every posted state; DialogMessageHandler ignores messages whose what
	 * differs.
	 */
	int msgWhat = 1;
	public static String apkUrl;
	SignedApkExtractor apkReader;
	AlertDialog alertDialog ;
	/**
	 * One key listener is shared by every alert so the back key can dismiss it.
	 */
	DialogInterface.OnKeyListener keyListener = new KeyDismissListener(this);
	public UpgradeManager(Context context) {
		alertDialog = null;
		this.checkTask = new VersionCheckTask(this);
		this.stateHandler = new DownloadStateHandler(this);
		this.dialogHandler = new DialogMessageHandler(this);
		// appContext must be set before the two dialogs below, which are built from it.
		appContext = context;
		checking = false;
		upgradeInfo = new UpgradeInfo();
		downloadDialog = new UpgradeDialog(appContext, this);
		installDialog = new UpgradeFinishDialog(appContext, this);
	}

	void postDialogState(int state){
		if (dialogHandler != null) {
			Message msg = dialogHandler.obtainMessage();
			msg.what = msgWhat;
			msg.arg1 = state;
			msg.obj = upgradeInfo;
			dialogHandler.sendMessage(msg);
		}
	}

	public final void startCheck(int checkMode) {
		// This is stored before the busy test, so a call made during a running check still changes
		// the mode that check reads later.
		this.checkMode = checkMode;
		
		if(checking) {
			return;
		}
		
		checking = true;

		gatewayUrl = GatewayDiscoveryManager.getInstance().getUrl();
		configFilePath = gatewayUrl + "/x-app.xml";
		this.apkReader = new SignedApkExtractor();

        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);

            currentVersionCode = info.versionCode;
            AppLog.debug("VersionControl", "mCurrentVersionNumber="+currentVersionCode);

            // Ends with a slash so VersionCheckTask can append the file name directly. If the
            // package lookup throws, this value and currentVersionCode keep their earlier values.
            upgradeDir = Environment.getExternalStorageDirectory() + "/"+info.packageName+"/upgrade/";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

		checkThread = new Thread(this.checkTask);
		checkThread.start();
	}

	public final void startDownload() {
		// Expects a check to have set apkUrl and localFilePath first; the folder is created so the
		// download has somewhere to write.
		FileUtil.createDir(this.upgradeDir);

		this.downloader = new UpdateDownloader(apkUrl, appContext);
		this.downloader.setHandler(this.stateHandler, this.msgWhat);
		this.downloader.download(this.localFilePath);
	}

	public final void installApk() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(installFilePath);
			Uri uri = Uri.fromFile(file);
			// The MIME type comes from the file's extension, so the path must end in a suffix that
			// MimeTypeMap knows.
			String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension);
			intent.setDataAndType(Uri.fromFile(file), mimeType);
			appContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts a cached file only if it exists, is at least 270 bytes, reads without an
	 * IOException, and its embedded version code equals newVersionCode from the current check.
	 */
	boolean isLocalPackageValid(String path) {
		boolean isValid = false;
		File localFile = new File(path);
		if (localFile.exists()) {
			FileInputStream is = null;
            try {
                is = new FileInputStream(localFile);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer, 0, size);
                is.close();

                if (size >= 270) {
                    // the package keeps its version code in 4 bytes at offset 264
                    byte[] versionNumBytes = ByteUtils.subArray(buffer, 264, 4);
                    // The four bytes are reversed before conversion, so b0 b1 b2 b3 are passed as
                    // b3 b2 b1 b0.
                    byte[] versionNumReverseBytes = ByteUtils.reverseBytes(versionNumBytes);

                    Integer newVersionCode = SignedApkExtractor.bytesToInt(versionNumReverseBytes);
                    if(newVersionCode != null && newVersionCode == this.newVersionCode) {
                        isValid = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
		}

		return isValid;
	}
}
