/*
 * Asks a remote discovery service for a gateway near the device's last known network location.
 * discover encodes longitude and latitude into a binary request, posts it with a 3000 ms timeout
 * and passes the reply to parseResponse. A reply item of type vg yields the gateway; an item of
 * type sds names another URL, to which the same request is posted and whose reply is parsed in
 * turn.
 */
package com.selnonex.nbp_client.discovery;

import android.location.Location;
import android.location.LocationManager;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.HttpUtil;
import com.selnonex.nbp_client.util.PacketBuffer;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class HttpGatewayDiscovery {
  private Location location = null;
  private LocationManager locationManager;
  private PacketBuffer request;
  private GatewayInfo gateway;
  private byte[] responseData;
  private int timeout;
  private Float latitude;
  private Float longitude;

  /**
   * Errors end parsing silently and a gateway set before the error is kept. An item with no type
   * attribute throws on the equals call and so also ends parsing.
   */
  private void parseResponse(byte[] data) {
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
          if ("item".equals(name))
          {
            if (parser.getAttributeValue(null, "type").equals("vg")) {
              String ip = parser.getAttributeValue(null, "ip");
              String portValue = parser.getAttributeValue(null, "port");
              String mac = parser.getAttributeValue(null, "mac");
              int port = ByteUtils.parseLeadingInt(portValue);

              this.gateway = new GatewayInfo(ip, port, mac, 100, 0);
            } else if (parser.getAttributeValue(null, "type").equals("sds")) {
              String url = parser.getAttributeValue(null, "url");
              this.responseData = null;
              // Reuses the request and timeout stored by discover, so this path needs discover to
              // have run first; the nested reply may itself set gateway or redirect again.
              this.responseData = HttpUtil.postBytes(url, this.request.toByteArray(), this.timeout);

              parseResponse(this.responseData);
            }
          }
          break;
        }
        eventType = parser.next();
      }
    } catch (Exception e) {
      // a malformed document is ignored
    }
  }

  public final boolean discover() {
    this.timeout = 3000;
    this.location = null;
    this.locationManager = ((LocationManager)NbpApp.getAppContext().getSystemService("location"));
    // The last location is read only when some provider is enabled; with none, or with no fix, the
    // coordinates fall back to 0,0.
    if (this.locationManager.getProviders(true).size() > 0) {
      this.location = this.locationManager.getLastKnownLocation("network");
    }

    if (this.location != null) {
      this.latitude = ((float)this.location.getLatitude());
      this.longitude = ((float)this.location.getLongitude());
    } else {
      this.latitude = 0.0F;
      this.longitude = 0.0F;
    }

    // Request layout: the byte 1, the short 8, then longitude followed by latitude as encoded by
    // ByteUtils.floatToBytes.
    this.request = new PacketBuffer();
    this.request.writeByte((byte)1);
    this.request.writeShort((short)8);
    this.request.writeBytes(ByteUtils.floatToBytes(this.longitude.floatValue()));
    this.request.writeBytes(ByteUtils.floatToBytes(this.latitude.floatValue()));
    this.responseData = HttpUtil.postBytes("http://d2.gateway-discovery.example/vg-discovery", this.request.toByteArray(), this.timeout);

    parseResponse(this.responseData);
    return this.gateway != null;
  }

  public final GatewayInfo getGateway()
  {
    return this.gateway;
  }
}
