/*
 * Parses gateway version and operator XML into static fields and returns them with fallbacks.
 * parseVersionInfo fills the item map, the device id and the minimum Android version, and
 * parseOperatorInfo sets the operator id from the epg element. getDisplayInfo merges the gateway
 * IP with the parsed items for display. The private constructor initializes the static fields, so
 * getInstance has to run before the static parse and display methods use itemsMap.
 */
package com.selnonex.nbp_client.gateway;

import android.util.Xml;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.util.AppLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

public class GatewayVersionInfoManager {

    private static volatile GatewayVersionInfoManager instance;
    /**
     * Created only in the constructor; parseVersionXml clears it on every parse so that items from
     * an earlier response do not remain.
     */
    private static Map itemsMap;
    private static String miniVersion;
    private static String devId;
    private static String operatorId;
    private static String tag = "GatewayVersionInfoManager";

    private GatewayVersionInfoManager() {
        operatorId = "0";
        devId = "";
        miniVersion = "";
        itemsMap = new HashMap();
    }

    public static GatewayVersionInfoManager getInstance() {
        if (instance == null) {
            synchronized (GatewayVersionInfoManager.class) {
                if (instance == null) {
                    instance = new GatewayVersionInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Items are read only between an items start tag and the next devinfo tag. Each item
     * contributes its first attribute's name as the key and that attribute's value, so <item
     * fw="2.1"/> stores fw mapped to 2.1. All start tags fall through to the END_TAG break.
     */
    private static boolean parseVersionXml(InputStream xml) {
        boolean result = true;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(xml, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            boolean isItems = false;
            itemsMap.clear();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String value;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        AppLog.verbose(tag, xmlPullParser.getName());
                        if ("items".equals(xmlPullParser.getName())) {
                            isItems = true;
                        } else if ("item".equals(xmlPullParser
                                .getName()) && isItems) {
                            // Items without attributes are skipped, and attributes after the first
                            // are ignored.
                            if (xmlPullParser.getAttributeCount() > 0) {
                                value = xmlPullParser.getAttributeName(0);
                                itemsMap.put(value, xmlPullParser
                                        .getAttributeValue(null, value));
                            }
                        } else if ("devinfo".equals(xmlPullParser.getName())) {
                            // A missing devid attribute stores null, which getDevId replaces with
                            // its default.
                            devId = xmlPullParser.getAttributeValue(null,
                                    "devid");
                            isItems = false;
                        } else {
                            if ("miniversion".equals(xmlPullParser.getName())) {
                                miniVersion = xmlPullParser.getAttributeValue(
                                        null, "android");
                            }
                        }
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            AppLog.error(tag, e.toString());
            result = false;
        }
        return result;
    }

    public static boolean parseVersionInfo(byte[] data) {
        boolean result = false;
        if (data == null) {
            result = false;
        } else {
            result = parseVersionXml(new ByteArrayInputStream(data));
        }
        return result;
    }

    public static String getDevId() {
        // A null or empty id yields the fixed twelve-zero default.
        return ((devId == null) || (devId.length() == 0)) ? "000000000000" : devId;
    }

    private static boolean parseOperatorXml(InputStream xml) {
        boolean result = true;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(xml, "UTF-8");
            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        AppLog.verbose(tag, xmlPullParser.getName());
                        if ("epg".equals(xmlPullParser.getName())) {
                            // Null when the operatorid attribute is missing; getOperatorId then
                            // returns "0".
                            operatorId = xmlPullParser.getAttributeValue(null,
                                    "operatorid");
                        }
                    case XmlPullParser.END_TAG:
                        break;
                }
            }
        } catch (Exception e) {
            AppLog.error(tag, e.toString());
            result = false;
        }
        return result;
    }

    public static boolean parseOperatorInfo(byte[] data) {
        boolean result = false;
        // Reset first, so a null body, a parse error before any epg element, or a document without
        // epg leaves "0".
        operatorId = "0";
        if (data == null) {
            result = false;
        } else {
            result = parseOperatorXml(new ByteArrayInputStream(data));
        }
        return result;
    }

    public static String getOperatorId() {
        return (operatorId != null && operatorId.length() != 0) ? operatorId : "0";
    }

    /**
     * A TreeMap returns its entries sorted by key. The gateway IP goes in first under its
     * localized label, so a parsed item with the same key replaces it.
     */
    public static Map getDisplayInfo() {
        Map dispItemsMap = new TreeMap();
        dispItemsMap.put(NbpApp.getAppContext().getString(R.string.about_gateway_ip),
                GatewayDiscoveryManager.getInstance().getIp());
        dispItemsMap.putAll(itemsMap);
        return dispItemsMap;
    }

    /**
     * Null when the miniversion element had no android attribute; returned as an empty string.
     */
    public static String getMiniVersion() {
        return miniVersion == null ? "" : miniVersion;
    }
}
