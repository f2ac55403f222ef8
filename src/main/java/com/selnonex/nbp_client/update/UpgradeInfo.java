/*
 * Value holder for one update offer: version code and name, download url and file size. The
 * constructor sets 0, empty strings and 0.0, so getters return those until a setter runs. Setters
 * store values, including null, without checks.
 */
package com.selnonex.nbp_client.update;

public final class UpgradeInfo {
	private String downloadUrl;
	private double fileSize;
	private int versionCode;
	private String versionName;

	public UpgradeInfo() {
		versionCode = 0;
		versionName = "";
		downloadUrl = "";
		fileSize = 0.0D;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final void setFileSize(double fileSize) {
		this.fileSize = fileSize;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final double getFileSize() {
		return fileSize;
	}
}
