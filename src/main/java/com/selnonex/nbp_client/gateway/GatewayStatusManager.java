/*
 * Holds the latest gateway status parsed from the polled XML and turns it into numeric status
 * codes. parseResponse handles each downloaded body: an exact "401" marks auth as rejected, and
 * anything else goes to parseStatusXml. parseStatusXml updates the global flags from the vstatus
 * element and rebuilds the per-channel map from status elements. getChannelStatus and
 * getGlobalStatus check these flags in a fixed priority order, getChannelEncryptType and
 * getVipServiceId look channels up by encrypt type, and the poller sets connected through
 * setConnected.
 */
package com.selnonex.nbp_client.gateway;

import android.util.Xml;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class GatewayStatusManager {

    private boolean authRejected;
    private int osdDisplay;
    private static volatile GatewayStatusManager instance;
    private boolean connected, locked, searchEnabled, kicked;
    private static String tag = "GatewayStatusManager";
    /**
     * Maps channel id strings, taken from each status element's channel attribute, to
     * ChannelStatus objects; the map is raw-typed, so readers cast its entries.
     */
    private Map channelStatusMap;
    /**
     * npiVersion follows the latest npiver attribute; applyNpiVersion copies it into
     * appliedVersion.
     */
    private String appliedVersion, npiVersion;

    private GatewayStatusManager() {
        appliedVersion = "";
        npiVersion = "";
        authRejected = false;
        // With these starting values, status reads made before the first poll never return 255 or
        // 226.
        connected = true;
        locked = true;
        searchEnabled = false;
        kicked = false;
        channelStatusMap = new HashMap();
    }

    public static GatewayStatusManager getInstance() {
        if (instance == null) {
            synchronized (GatewayStatusManager.class) {
                if (instance == null) {
                    instance = new GatewayStatusManager();
                }
            }
        }
        return instance;
    }

    private boolean parseStatusXml(InputStream xml) {
        boolean result = true;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        // The map stays locked for the whole parse and is cleared first, so an exception partway
        // through leaves only the channels read before it.
        synchronized (channelStatusMap) {
            try {
                xmlPullParser.setInput(xml, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                ChannelStatus channelStatus;
                channelStatusMap.clear();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String value;
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("vstatus".equals(xmlPullParser.getName())) {
                                AppLog.verbose(tag, "isConnected:" + connected);
                                value = xmlPullParser.getAttributeValue(
                                    xmlPullParser.getNamespace(), "osd");
                                // Each vstatus flag below is true only when its attribute parses
                                // to 1; any other number turns it off.
                                osdDisplay = ByteUtils.parseLeadingInt(value);
                                AppLog.verbose(tag,
                                    "mOSDDisplay:" + osdDisplay);
                                value = xmlPullParser.getAttributeValue(
                                    xmlPullParser.getNamespace(), "locked");
                                if (ByteUtils.parseLeadingInt(value) == 1) {
                                    locked = true;
                                } else {
                                    locked = false;
                                }

                                value = xmlPullParser.getAttributeValue(
                                    xmlPullParser.getNamespace(), "kicked");
                                if (ByteUtils.parseLeadingInt(value) == 1) {
                                    kicked = true;
                                } else {
                                    kicked = false;
                                }

                                value = xmlPullParser.getAttributeValue(
                                    xmlPullParser.getNamespace(), "search");
                                if (ByteUtils.parseLeadingInt(value) == 1) {
                                    searchEnabled = true;
                                } else {
                                    searchEnabled = false;
                                }

                                value = xmlPullParser.getAttributeValue(
                                        xmlPullParser.getNamespace(), "npiver");
                                // npiver replaces the stored version only when the attribute is
                                // present, whereas osd, locked, kicked and search are reassigned
                                // on every vstatus element.
                                if (value != null) {
                                    npiVersion = value;
                                }
                                // Each matched branch breaks itself; any other start tag falls
                                // through to the shared break below.
                                break;
                            } else if ("status".equals(xmlPullParser.getName())) {
                                channelStatus = new ChannelStatus();
                                value = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "msgtype");
                                channelStatus.setCardMsg(ByteUtils.parseLeadingInt(value));
                                value = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "seqtype");
                                channelStatus.setTsSegmentStatus(ByteUtils.parseLeadingInt(value));
                                value = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "mediatype");
                                int mediaTypeValue = ByteUtils.parseLeadingInt(value);

                                // mediatype packs two values into one number: for example 0x12
                                // (18) gives media type 18/16=1 and encrypt type 18%16=2, the
                                // encrypt value that the VIP checks look for.
                                channelStatus.setMediaType(mediaTypeValue / 16);
                                channelStatus.setEncryptType(mediaTypeValue % 16);
                                value = xmlPullParser.getAttributeValue(xmlPullParser.getNamespace(), "channel");
                                // A repeated channel id replaces the earlier entry.
                                channelStatusMap.put(value, channelStatus);
                                break;
                            }
                        case XmlPullParser.END_TAG:
                        case XmlPullParser.TEXT:
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e) {
                AppLog.error(tag, e.toString());
                result = false;
            }
        }
        return result;
    }

    /**
     * Checks run in this order: not connected gives 255, search gives 225, unlocked gives 226, and
     * an unknown channel gives 0. If kicked, the result is 227 unless the card message is 1, 2, 3
     * or 8. Then, for card message 0, segment status 2 gives 229 and 0 gives 228; any other case
     * returns the card message itself. For example, kicked with card message 5 gives 227, not 5.
     */
    public final int getChannelStatus(String channelId) {
        if (!connected) {
            return 255;
        }
        if (searchEnabled) {
            return 225;
        }
        if (!locked) {
            return 226;
        }
        ChannelStatus channelStatus = (ChannelStatus) channelStatusMap.get(channelId);
        if (channelStatus == null) {
            return 0;
        }
        int cardMsg = channelStatus.getCardMsg();
        if (kicked && cardMsg != 2 && cardMsg != 8 && cardMsg != 1 && cardMsg != 3) {
            return 227;
        }
        switch (cardMsg) {
            case 0:
                switch (channelStatus.getTsSegmentStatus()) {
                    case 2:
                        return 229;
                    case 0:
                        return 228;
                    default:
                        break;
                }
            // Also reached when card message 0 has a segment status other than 0 or 2, so 0 is
            // returned.
            default:
                break;
        }
        return cardMsg;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * The whole body, decoded with the platform default charset, is compared with "401". A
     * rejection returns false and keeps the previous channel map, and the poller counts that as a
     * failure.
     */
    public final boolean parseResponse(byte[] data) {
        boolean result = false;
        if (data != null) {
            String response = new String(data);
            if ("401".equals(response)) {
                authRejected = true;
            } else {
                result = parseStatusXml(new ByteArrayInputStream(data));
                authRejected = false;
            }

        }
        return result;
    }

    /**
     * Unlike getChannelStatus, this does not check connected. After search (225) and unlocked
     * (226), the first channel with card message 1, 2, 3 or 4 wins, in HashMap order when several
     * match. Otherwise kicked gives 227, a non-empty map gives 0, and an empty map gives 230.
     */
    public final int getGlobalStatus() {
        if (searchEnabled) {
            return 225;
        }
        if (!locked) {
            return 226;
        }
        if (channelStatusMap.size() != 0) {
            Iterator it = channelStatusMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                int status = ((ChannelStatus) entry.getValue()).getCardMsg();
                if (status == 1 || status == 3 || status == 2 || status == 4) {
                    return status;
                }
            }
            if (kicked) {
                return 227;
            }
            return 0;
        }
        return 230;
    }

    /**
     * An unknown channel gives 0, so no check for encrypt type 2 matches it.
     */
    public final int getChannelEncryptType(String channelId) {
        ChannelStatus channelStatus = (ChannelStatus) channelStatusMap.get(channelId);
        return channelStatus == null ? 0 : channelStatus.getEncryptType();
    }

    /**
     * Returns the first channel id with encrypt type 2, or null when there is none; when several
     * match, HashMap iteration order decides.
     */
    public final String getVipServiceId() {
        Iterator it = channelStatusMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((ChannelStatus) entry.getValue()).getEncryptType() == 2) {
                AppLog.verbose(tag, "VIP-serviceId:" + entry.getKey());
                return (String) entry.getKey();
            }
        }
        return null;
    }

    public final void applyNpiVersion() {
        appliedVersion = npiVersion;
    }

    public final boolean isAuthRejected() {
        return authRejected;
    }
}
