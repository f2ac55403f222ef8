package com.selnonex.nbp_client.update2;

import com.selnonex.nbp_client.config2.AppRegistry;
import com.selnonex.nbp_client.config2.AppEntry;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;

/**
 * The web page (VOD) that the gateway offers in its x-app.xml under the app name "x-vod". An entry
 * that is a path is resolved against the gateway, as x-pay and x-ad are.
 */
public final class AppUpdateInfo {

	private static AppUpdateInfo instance;

	private String url = "";

	public static synchronized AppUpdateInfo getInstance() {
		if (instance == null) {
			instance = new AppUpdateInfo();
		}
		return instance;
	}

	/**
	 * Reads the gateway's x-app.xml again; without an x-vod entry the URL is empty.
	 */
	public final void refresh() {
		String baseUrl = GatewayDiscoveryManager.getInstance().getUrl();
		AppRegistry apps = new AppRegistry();
		apps.fetchAndParse(baseUrl + "/x-app.xml", 3000);
		AppEntry vod = apps.getApp("x-vod");
		if (vod == null) {
			url = "";
		} else if (vod.getValue().startsWith("http")) {
			url = vod.getValue();
		} else {
			url = baseUrl + "/" + vod.getValue();
		}
	}

	public final boolean hasUrl() {
		return url.length() > 0;
	}

	public final String getUrl() {
		return url;
	}
}
