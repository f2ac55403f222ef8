/*
 * Loads gateway data on a worker thread and reports the outcome to MainActivity's handler as a
 * message. Every URL is built from GatewayDiscoveryManager's current URL. It fetches status.xml
 * and, when that parses and the global status is 0, goes on to version.xml and epg.xml, then posts
 * 105 or 111 depending on the app-version check. A failed fetch or parse posts 106 with arg1 255,
 * and any other status posts 106 with that status code in arg1.
 */
package com.selnonex.nbp_client;

import android.os.Message;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.util.HttpUtil;

final class DataLoadTask implements Runnable {
	
	final MainActivity mainActivity;
	DataLoadTask(MainActivity activity) {
		mainActivity = activity;
	}
	
    public final void run() {

        // One 5000 ms timeout is reused for every fetch below.
        int timeout = 5000;
        String url = GatewayDiscoveryManager.getInstance().getUrl() + "/x.xml";
        HttpUtil.fetchBytes(url, timeout);

        url = GatewayDiscoveryManager.getInstance().getUrl() + "/status.xml";
        byte[] responseData = HttpUtil.fetchBytes(url, timeout);
        Message message = new Message();

        // A null response and a parse failure both end with the same 106/255 message, so the
        // handler cannot tell them apart.
        if (responseData == null) {
            message.what = 106;
            message.arg1 = 255;
            mainActivity.handler.sendMessage(message);
            return;
        } else {
           boolean result = GatewayStatusManager.getInstance().parseResponse(responseData);
           if (!result) {
               message.what = 106;
               message.arg1 = 255;
               mainActivity.handler.sendMessage(message);
               return;
           }
        }

        int code = GatewayStatusManager.getInstance().getGlobalStatus();
        if (code == 0) {
            // The version and operator files are parsed before the compatibility check chooses
            // between 111 and 105.
            GatewayStatusManager.getInstance().applyNpiVersion();
            url = GatewayDiscoveryManager.getInstance().getUrl() + "/version.xml";
            responseData = HttpUtil.fetchBytes(url, timeout);
            GatewayVersionInfoManager.getInstance().parseVersionInfo(responseData);
            url = GatewayDiscoveryManager.getInstance().getUrl() + "/epg.xml";
            responseData = HttpUtil.fetchBytes(url, timeout);
            GatewayVersionInfoManager.getInstance().parseOperatorInfo(responseData);
            if (!MainActivity.isAppVersionCompatible(mainActivity)) {
                mainActivity.handler.sendEmptyMessage(111);
            } else {
                mainActivity.handler.sendEmptyMessage(105);
            }
        } else {
            // For status 227 when the discovery source is 4, the stored login name and password
            // are blanked and manual set-up is turned off before the error is posted.
            if (code == 227 && 4 == GatewayDiscoveryManager.getInstance().getSource()) {
                GatewaySettings.getInstance().setAuthUserName("");
                GatewaySettings.getInstance().setAuthPasswd("");
                GatewaySettings.getInstance().setManualSet(false);
            }

            message.what = 106;
            message.arg1 = code;
            mainActivity.handler.sendMessage(message);
        }
    }
}
