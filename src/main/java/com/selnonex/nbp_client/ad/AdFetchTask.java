/*
 * Downloads the gateway's x-app.xml, finds its x-ad entry and starts a new schedule download only
 * when that entry's version differs from AdDataManager.scheduleVersion. The gateway base URL comes
 * from GatewayDiscoveryManager both times. The material file name is handed to the manager through
 * pendingFileName before downloadAd is called. A failed fetch and a missing x-ad entry both call
 * onFetchFailed and then reset(true).
 */
package com.selnonex.nbp_client.ad;

import com.selnonex.nbp_client.config2.AppRegistry;
import com.selnonex.nbp_client.config2.AppEntry;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.HttpUtil;

/**
 * AdDataManager 下载调度文件的工作线程
 * 负责解析x-app.xml，判断是否是新的调度，如果是新的调度，则开始下载素材(downloadAd)
 */
final class AdFetchTask implements Runnable {
    final AdDataManager manager;

    AdFetchTask(AdDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The URL is the gateway base followed by /x-app.xml.
        StringBuilder url = new StringBuilder();
        url.append(GatewayDiscoveryManager.getInstance().getUrl());
        url.append("/x-app.xml");
        AppLog.debug("AdDataManager", url.toString());
        // A null result is the only signal of a failed download here.
        byte[] xApp = HttpUtil.fetchBytes(url.toString(), 3000);
        AppLog.debug("AdDataManager",
                String.format("CurVersion=%d", AdDataManager.scheduleVersion));

        // x-app.xml下载失败
        if (xApp == null) {
            AdDataManager.onFetchFailed();
            AdDataManager.reset(true);
        } else {
            int version;
            AppRegistry registry = new AppRegistry();
            // If parseXml returns false, no branch below runs, so neither onFetchFailed nor reset
            // is called and the current schedule stays as it is.
            if (registry.parseXml(xApp)) {
                // x-app.xml中不包含x-ad节点
                AppEntry ad = registry.getApp("x-ad");
                if (ad == null) {
                    AdDataManager.onFetchFailed();
                    AdDataManager.reset(true);
                } else {
                    version = AdDataManager.parseVersion(ad.getVersion());
                    AppLog.debug("AdDataManager", String.format(
                            "CurVersion=%d,NewVersion=%d",
                            AdDataManager.scheduleVersion, version));

                    // 如果版本发生变化，重新下载调度
                    if (version != AdDataManager.scheduleVersion) {
                        AdDataManager.reset(true);
                        // pendingFileName must be set before the URL is built, because the request
                        // is the gateway base plus "/" plus this name.
                        manager.pendingFileName = ad.getValue();

                        String requestUrl = GatewayDiscoveryManager
                                .getInstance().getUrl()
                                + "/"
                                + manager.pendingFileName;
                        manager.downloadAd(requestUrl);
                    }
                }
            }
        }
    }
}
