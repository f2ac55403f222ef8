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

	public final void setFileSize(double d) {
		fileSize = d;
	}

	public final void setVersionCode(int i) {
		versionCode = i;
	}

	public final void setVersionName(String s) {
		versionName = s;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setDownloadUrl(String s) {
		downloadUrl = s;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final double getFileSize() {
		return fileSize;
	}
}
