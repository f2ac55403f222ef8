/*
 * Finds the gateway to talk to, either from a manual setting, from a record saved per Wi-Fi
 * network, or by running four discovery methods and picking by fixed precedence. In auto mode it
 * first looks up a record keyed by the current BSSID; failing that it starts UPnP and multicast
 * searches in the background, runs the backup and HTTP lookups, polls the background ones, and
 * saves any result under the network's SSID and BSSID. The chosen gateway and a source code (1
 * UPnP, 2 multicast, 3 backup, 4 manual, 5 HTTP) are kept for the getters, and one shared instance
 * comes from getInstance.
 */
package com.selnonex.nbp_client.discovery;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.Preferences;

public class GatewayDiscoveryManager {
  /**
   * Code of the method that produced gateway, also written as the last field of saved records.
   */
  private int source;
  private boolean searching;

  private long startTime;
  private MulticastDiscovery multicastDiscovery;
  private UpnpDiscovery upnpDiscovery;
  private BackupDiscovery backupDiscovery;
  private HttpGatewayDiscovery httpDiscovery;
  
  private GatewayInfo gateway = null;
  boolean found = false;
  private Preferences preferences;

  private GatewayDiscoveryManager() {
    preferences = new Preferences(NbpApp.getAppContext());
  }

  public final boolean discover() {
    if (GatewaySettings.getInstance().isGatewayModeAuto()) {
        found = false;
        if (GatewaySettings.getInstance().isSaveGatewayInfo()) {
          WifiManager wifiManager = (WifiManager)NbpApp.getAppContext().getSystemService("wifi");
          WifiInfo wifiInfo = wifiManager.getConnectionInfo();
          String savedRecord = preferences.getString(wifiInfo.getBSSID(), "");
          GatewayInfo savedGateway;
          if (!"".equals(savedRecord))
          {
            String[] parts = savedRecord.split("\\$");
            this.source = Integer.parseInt(parts[3]);
            savedGateway = new GatewayInfo(parts[0], Integer.parseInt(parts[1]), parts[2], 100, 0);
          }
          else
          {
            savedGateway = null;
          }

          this.gateway = savedGateway;
        }
        else {
          this.gateway = null;
        }

        // A fresh search runs only when no saved record was used; searchers left from an earlier
        // call are stopped first.
        if (this.gateway == null) {
          this.source = 1;
          if (this.upnpDiscovery != null) {
            this.upnpDiscovery.stop();
          }
          if (this.multicastDiscovery != null) {
            this.multicastDiscovery.stop();
          }

          this.upnpDiscovery = new UpnpDiscovery();
          this.multicastDiscovery = new MulticastDiscovery();
          this.backupDiscovery = new BackupDiscovery();
          this.httpDiscovery = new HttpGatewayDiscovery();

          upnpDiscovery.start(); // upnp discover
          multicastDiscovery.start();
          // The backup and HTTP lookups block here until their requests finish while UPnP and
          // multicast keep listening on their own threads, so the 3000 ms window below starts only
          // after those two return.
          backupDiscovery.discover();
          httpDiscovery.discover();
          searching = true;
          startTime = System.currentTimeMillis();
          // Checks every 50 ms; UPnP wins over multicast when both have answered, and the loop
          // gives up 3000 ms after startTime.
          while (searching) {
            if (upnpDiscovery.getGateway() != null) {
              gateway = upnpDiscovery.getGateway();
              found = true;
              source = 1; // upnp
              break;
            }
            if (multicastDiscovery.getGateway() != null) {
              gateway = multicastDiscovery.getGateway();
              found = true;
              source = 2; // multi
              break;
            }
            if (System.currentTimeMillis() - startTime >= 3000L)
            {
              break;
            }
            else
            {
              try {
                Thread.sleep(50L);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }

          upnpDiscovery.stop();
          multicastDiscovery.stop();
          // The backup result is used only if neither background search answered, and the HTTP
          // result only if the backup also had none.
          if ((!found) && (backupDiscovery.getGateway() != null)) {
            gateway = backupDiscovery.getGateway();
            source = 3;
            found = true;
          }

          if ((!found) && (httpDiscovery.getGateway() != null)) {
            gateway = httpDiscovery.getGateway();
            source = 5;
            found = true;
          }

          // A found gateway is saved only while Wi-Fi is connected, under both the SSID and the
          // BSSID, though only the BSSID key is read back above.
          if ((found) && (((ConnectivityManager)NbpApp.getAppContext().getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
          {
            WifiManager wifiManager = (WifiManager)NbpApp.getAppContext().getSystemService("wifi");
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String record = String.format("%s$%d$%s$%d", new Object[] { gateway.ip, Integer.valueOf(gateway.port), gateway.mac, Integer.valueOf(source) });

            preferences.putString(wifiInfo.getSSID(), record);
            preferences.putString(wifiInfo.getBSSID(), record);
            
            AppLog.info("GatewayDiscoveryManager", String.format("SSID:%s, ip:%s ,BSID:%s,Mac:%s", new Object[] { wifiInfo.getSSID(), wifiInfo.getIpAddress(), wifiInfo.getBSSID(), wifiInfo.getMacAddress() }));
          }
      } else {
        // A saved record supplied the gateway and source, so no search is needed.
        found = true;
      }
    } else if (!GatewaySettings.getInstance().hasManualGateway()) {
        // Neither auto mode nor a manual gateway: nothing is found and the previous gateway stays
        // in place.
        found = false;
    } else {
      try {
        Thread.sleep(500L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      gateway = new GatewayInfo(GatewaySettings.getInstance().getManualGatewayIp(), GatewaySettings.getInstance().getManualGatewayPort(), "", 100, 0);

      found = true;
      source = 4;
    }

    return found;
  }

  /**
   * Blanks the saved records for the current network so the next auto discover does a full search;
   * gateway itself is left as it was.
   */
  public final void reset() {
    WifiManager wifiManager = (WifiManager)NbpApp.getAppContext().getSystemService("wifi");
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    preferences.putString(wifiInfo.getBSSID(), "");
    preferences.putString(wifiInfo.getSSID(), "");

    found = false;
  }

  public final String getUrl() {
    if (gateway != null) {
      // Builds an http URL from ip and port, or gives null when nothing was found.
      return "http://" + gateway.ip + ":" + gateway.port;
    } else {
      return null;
    }
  }

  public final String getIp() {
    if (gateway != null) {
      return gateway.ip;
    } else {
      return "";
    }
  }

  public final String getMac() {
    if (gateway != null) {
      return gateway.mac;
    } else {
      return "";
    }
  }

  public final int getPort() {
    if (gateway != null) {
      return this.gateway.port;
    } else {
      return 0;
    }
  }

  public final int getSource() {
    return source;
  }

  /**
   * Double-checked locking on the class, with instance volatile, so concurrent first calls create
   * a single object.
   */
  public static GatewayDiscoveryManager getInstance(){
    if (instance == null) {
      synchronized (GatewayDiscoveryManager.class) {
        if (instance == null) {
          instance = new GatewayDiscoveryManager();
        }
      }
    }

    return instance;
  }

  private static volatile GatewayDiscoveryManager instance = null;
}
