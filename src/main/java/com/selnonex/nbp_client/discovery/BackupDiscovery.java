/*
 * Fetches an XML document from a backup server named in preferences and extracts a gateway address
 * from it. discover reads the server URL and operator ID, builds the document URL, downloads it
 * with a 3000 ms timeout and hands the bytes to parseXml. parseXml writes the backups intervals
 * back into preferences and sets the gateway field from the hvg element, which discover and
 * getGateway then report.
 */
package com.selnonex.nbp_client.discovery;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.HttpUtil;
import com.selnonex.nbp_client.util.Preferences;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class BackupDiscovery {
  private Preferences preferences;
  private GatewayInfo gateway;

  /**
   * Walks the document with a pull parser; an error stops parsing, but preferences and a gateway
   * already set from earlier elements stay as they are. Null data, as when the fetch returned
   * nothing, leaves everything unchanged.
   */
  private void parseXml(byte[] data) {
    if (data == null) {
      return;
    }

    ByteArrayInputStream stream = new ByteArrayInputStream(data);
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(stream, "UTF-8");

      int eventType = parser.getEventType();
      while (XmlPullParser.END_DOCUMENT != eventType) {
        String name = parser.getName();
        switch (eventType) {
        case XmlPullParser.START_TAG: // 2
          if ("backups".equals(name)) {
            String expiryValue = parser.getAttributeValue(null, "expiry-interval");
            String heartbeatValue = parser.getAttributeValue(null, "heartbeat-interval");

            int expiry = ByteUtils.parseLeadingInt(expiryValue);
            int heartbeat = ByteUtils.parseLeadingInt(heartbeatValue);

            // Both intervals are multiplied by 60 before storing, so an attribute of 5 is saved as
            // 300.
            preferences.putInt("ExpiryInterval", expiry * 60);
            preferences.putInt("HeartbeatInterval", heartbeat * 60);
          }
          if ("hvg".equals(name)) {
            String ip = parser.getAttributeValue(null, "ip");
            String portValue = parser.getAttributeValue(null, "port");
            String mac = parser.getAttributeValue(null, "mac");

            int port = ByteUtils.parseLeadingInt(portValue);

            // A later hvg element replaces an earlier one.
            this.gateway = new GatewayInfo(ip, port, mac, 100, 0);
          }
          break;
        }
        eventType = parser.next();
      }
    } catch (Exception e) {
      // a malformed document is ignored
    }
  }

  public BackupDiscovery()
  {
    this.preferences = new Preferences(NbpApp.getAppContext());
  }

  public final boolean discover() {
    boolean found = false;
    String serverUrl = this.preferences.getString("HVGBackupServerUrl", "");
    String operatorId = this.preferences.getString("OperatorID", "");

    // Without both settings no request is made and the result is false.
    if ("".equals(serverUrl) || "".equals(operatorId)) {
      return found;
    }

    StringBuilder str = new StringBuilder(serverUrl);
    if (!serverUrl.endsWith("/")) {
      str.append("/");
    }
    // With URL base and ID 42 the request goes to base/42.xml; the slash is added only when the
    // URL lacks one.
    str.append(operatorId).append(".xml");
    byte[] data = HttpUtil.fetchBytes(str.toString(), 3000);

    parseXml(data);
    if (gateway != null) {
      found = true;
    }
    return found;
  }

  public final GatewayInfo getGateway() {
    return gateway;
  }
}
