/*
 * Runs the update check on the thread startCheck creates and posts at most one dialog state.
 * Without an active network it can report state 1. Otherwise it fetches a remote app registry and,
 * for one app name, the gateway's as well, keeps the entry with the higher version code, and
 * compares that with the installed code. A newer version is offered for install from an already
 * downloaded file when isLocalPackageValid accepts it; if not, the package size is probed over
 * HTTP and compared with free external storage. Outcomes 1, 2, 6 and 8 are reported only when
 * checkMode is 2.
 */
package com.selnonex.nbp_client.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.config2.AppRegistry;
import com.selnonex.nbp_client.config2.AppEntry;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.FileUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class VersionCheckTask implements Runnable {
	final UpgradeManager owner;

	VersionCheckTask(UpgradeManager upgradeManager) {
		this.owner = upgradeManager;
	}

	public final void run() {
		boolean netState = false;
		ConnectivityManager connMgr = (ConnectivityManager) UpgradeManager.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		
		if (networkInfo != null) {
			netState = networkInfo.isAvailable();
		}

		
		UpgradeInfo remoteInfo = new UpgradeInfo();
		
		if (netState) {
			AppRegistry appRegistry = new AppRegistry();
			
			// The first registry's location comes from a string resource. If fetching fails or has
			// no x-nbpac entry, remoteInfo stays as constructed.
			if(appRegistry.fetchAndParse(
                    UpgradeManager.appContext.getString(R.string.remote_service_x_app_path), 5000)) {
                AppEntry headerValue = appRegistry.getApp("x-nbpac");

                if (headerValue != null) {
                    String downloadUrl = headerValue.getUrl();
                    String releaseVersion = headerValue.getVersion();

                    String versionNo = "1.0.0.0";
                    if (releaseVersion.length() > 4) {
                        String pre = releaseVersion.substring(0, 4);
                        String sub = releaseVersion.substring(4);

                        versionNo = "1.0." + pre + "." + sub;
                    }

                    remoteInfo.setVersionCode(Integer.parseInt(releaseVersion));
                    remoteInfo.setDownloadUrl(downloadUrl);
                    remoteInfo.setVersionName(versionNo);
                }
            }
		}else {
			// This exit skips the end of run, so checking has to be cleared here.
			if(this.owner.checkMode == 2){
				this.owner.postDialogState(1);
			}
			this.owner.checking = false;
			return ;
		}
		UpgradeInfo localInfo = null;
		String app_name_en = UpgradeManager.appContext.getString(R.string.app_name_en);
		// The gateway registry at owner.configFilePath is read only when the English app name
		// equals one fixed value; otherwise localInfo stays as constructed.
		if(app_name_en.equals("PPTong")){
			localInfo = new UpgradeInfo();

			AppRegistry appRegistry = new AppRegistry();


            if(appRegistry.fetchAndParse(owner.configFilePath, 5000)) {
                AppEntry headerValue = appRegistry.getApp("x-nbpac");

                if (headerValue != null) {
                    String downloadUrl = headerValue.getUrl();
                    String releaseVersion = headerValue.getVersion();

                    String versionNo = "1.0.0.0";
                    if (releaseVersion.length() > 4) {
                        String pre = releaseVersion.substring(0, 4);
                        String sub = releaseVersion.substring(4);

                        versionNo = "1.0." + pre + "." + sub;
                    }

                    localInfo.setVersionCode(Integer.parseInt(releaseVersion));
                    localInfo.setDownloadUrl(downloadUrl);
                    localInfo.setVersionName(versionNo);
                }
            }
		}else{
			localInfo = new UpgradeInfo();
		}
		
		//set fileName path and version code and version tag
		this.owner.newVersionCode = remoteInfo.getVersionCode();
		// The file name is the text after the last slash, so "dir/app.apk" gives "app.apk", and a
		// URL with no slash is used whole.
		this.owner.fileName = remoteInfo.getDownloadUrl().substring(remoteInfo.getDownloadUrl().lastIndexOf("/") + 1);
		this.owner.newVersionTag = remoteInfo.getVersionName();
		// The remote package is fetched from a fixed host prefix joined to its relative path.
		UpgradeManager.apkUrl = "http://m.update-host.example/" + remoteInfo.getDownloadUrl();
		AppLog.debug("VersionControl", "infoOfInet.getVersionNumber()="+remoteInfo.getVersionCode());
		AppLog.debug("VersionControl", "infoOfLocal.getVersionNumber()="+localInfo.getVersionCode());
		// The >= test lets the gateway entry win ties, replacing name, code and apkUrl with the
		// gateway's base URL plus its path.
		if(localInfo.getVersionCode() >= remoteInfo.getVersionCode()) {
			this.owner.newVersionCode = localInfo.getVersionCode();
			this.owner.fileName = localInfo.getDownloadUrl().substring(localInfo.getDownloadUrl().lastIndexOf("/") + 1);
			this.owner.newVersionTag = localInfo.getVersionName();
			UpgradeManager.apkUrl = GatewayDiscoveryManager.getInstance().getUrl()+"/"+localInfo.getDownloadUrl() ;
		}
		// Copied into the shared upgradeInfo because postDialogState sends that object to the
		// dialogs.
		this.owner.upgradeInfo.setVersionName(this.owner.newVersionTag);
		this.owner.upgradeInfo.setVersionCode(this.owner.newVersionCode);
		
		AppLog.debug("VersionControl", "mNewVersionNumber="+this.owner.newVersionCode);
		AppLog.debug("VersionControl", "mCurrentVersionNumber="+this.owner.currentVersionCode);
		if (this.owner.newVersionCode <= this.owner.currentVersionCode) {
			if(this.owner.checkMode == 2){
				// In mode 2 a chosen code of 0 reports state 8, and any other code not above the
				// installed one reports state 2.
				if(this.owner.newVersionCode == 0){
					this.owner.postDialogState(8);			
				}else{
					this.owner.postDialogState(2);
				}
			}
		} else {
			this.owner.localFilePath = this.owner.upgradeDir + this.owner.fileName;
			AppLog.debug("VersionControl", "mLocalStvPath="+this.owner.localFilePath);
			// The cached file passes only if its embedded code matches the chosen one. The
			// packaged APK's own version must then still exceed the installed one to post install
			// (state 5), which happens in every mode.
			if (this.owner.isLocalPackageValid(this.owner.localFilePath)) {
				if (this.owner.apkReader.extractApk(this.owner.localFilePath)) {
					if (this.owner.apkReader.getVersion() > this.owner.currentVersionCode) {
						this.owner.installFilePath = this.owner.apkReader.getApkPath();

						this.owner.postDialogState(5);
					} else {
						if( this.owner.checkMode == 2) {
							this.owner.postDialogState(2);
						}
					}
				} else {
					// A file that fails extraction is removed along with the whole upgrade folder,
					// so the next check does not meet it again.
					FileUtil.deleteDir(this.owner.upgradeDir);

					if(this.owner.checkMode == 2) {
						this.owner.postDialogState(6);
					}
				}
			} else {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Free bytes are block size times available blocks as longs, for example 4096 ×
				// 1,000,000 = 4,096,000,000.
				long availableSize = blockSize * availableBlocks;
				long contentLength = 0;
				try {
					HttpURLConnection con = (HttpURLConnection)new URL(this.owner.apkUrl).openConnection();
					con.setConnectTimeout(5000);
					con.setRequestMethod("GET");
					Thread.sleep(20);

					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// getContentLength returns -1 when no length is sent, and that, a non-200
						// reply or any exception leaves contentLength below 1.
						contentLength = con.getContentLength();
						// Converts bytes to megabytes rounded to two places; US symbols keep '.'
						// as the separator, which parseDouble needs. For example, 1,500,000 bytes
						// gives 1.43.
						double fileSizeMb = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(contentLength / 1024.0 / 1024.0));
						this.owner.upgradeInfo.setFileSize(fileSizeMb);
						this.owner.fileSizeMb = fileSizeMb;
					}

				} catch (Exception e) {

				}

				if(contentLength < 1) {
					if(this.owner.checkMode == 2) {
						this.owner.postDialogState(2);
					}
				} else {
					// Free space must strictly exceed the package size. States 4 and 3 are posted
					// in every mode.
					if(availableSize > contentLength) {
						this.owner.postDialogState(4);
					} else {
						this.owner.postDialogState(3);
					}
				}
				
				
			}
		}
		
		// Cleared at the normal end of run so a later startCheck can begin.
		this.owner.checking = false;

	}
}
