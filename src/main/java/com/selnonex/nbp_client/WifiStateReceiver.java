/*
 * Logs Wi-Fi broadcasts under the "wifi" tag, starting with the action of every intent received.
 * For RSSI changes it also logs the signal level. Network state changes are logged, and Wi-Fi
 * state changes post LoadStatus.STAR on the default EventBus. The constructor stores a context,
 * but onReceive uses the one it is passed.
 */
package com.selnonex.nbp_client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.util.AppLog;

import de.greenrobot.event.EventBus;

public class WifiStateReceiver extends BroadcastReceiver {
	
	Context context;
	
	public WifiStateReceiver(Context context) {
		this.context = context;
	}
	
	public void onReceive(Context context, Intent intent) {
		AppLog.info("wifi", intent.getAction());
		if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// calculateSignalLevel(rssi, 5) maps RSSI onto levels 0 to 4, so, for example, -50 dBm
			// gives 4; 0 is logged when there is no BSSID.
			AppLog.info("wifi", "当前信号 " + (wifiInfo.getBSSID() != null
					? WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5) : 0));  
		} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			AppLog.info("wifi", "网络状态改变");
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			info.getState().equals(NetworkInfo.State.DISCONNECTED);
		} else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 
					WifiManager.WIFI_STATE_DISABLED);
			// Posted for every Wi-Fi state broadcast, whatever the new state is.
			EventBus.getDefault().post(LoadStatus.STAR);
		} 
	}

}
