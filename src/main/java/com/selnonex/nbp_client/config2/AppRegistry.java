/*
 * Builds a name-keyed table of app entries from XML, either fetched over HTTP or given as bytes,
 * and answers lookups from it. fetchAndParse downloads the bytes and hands them to parseXml.
 * parseXml reads app elements carrying name, entry and version attributes into the shared map, and
 * getApp reads from that map. Entries build up across parses.
 */
package com.selnonex.nbp_client.config2;

import android.util.Log;
import android.util.Xml;

import com.selnonex.nbp_client.util.HttpUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * ********************************************************************************
 * 功能描述：App注册
 * ********************************************************************************
 */
public final class AppRegistry {

    private static final String TAG = null;
    /**
     * Raw map from app name to AppEntry; only parseXml writes to it and nothing clears it, so
     * entries from earlier parses remain.
     */
    private Map apps = new HashMap();

    public final AppEntry getApp(String name) {
        if (!apps.isEmpty() && apps.containsKey(name))
            return (AppEntry) apps.get(name);
        else
            return null;
    }

    public final boolean fetchAndParse(String url, int timeoutMs) {
        return parseXml(HttpUtil.fetchBytes(url, timeoutMs));
    }

    public final boolean parseXml(byte data[]) {
        boolean parsed = false;
        // Null data returns false and leaves the map unchanged.
        if (data != null) {
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            try {
                xmlPullParser.setInput(input, "UTF-8");
                int xmlNodeType = xmlPullParser.getEventType();
                parsed = false;
                boolean inXapp = false;
                while (xmlNodeType != XmlPullParser.END_DOCUMENT) {
                    switch (xmlNodeType) {

                        default:
                            break;

                        case XmlPullParser.START_TAG:
                            Log.v(TAG, xmlPullParser.getName());
                            // Once an xapp start tag is seen, inXapp stays set, so app tags after
                            // it count even outside that element.
                            if ("xapp".equals(xmlPullParser.getName())) {
                                inXapp = true;
                                break;
                            }
                            if ("app".equals(xmlPullParser.getName()) && inXapp) {
                                String name = xmlPullParser.getAttributeValue(null, "name");
                                String entry = xmlPullParser.getAttributeValue(null, "entry");
                                String version = xmlPullParser.getAttributeValue(null, "version");
                                // An app tag missing any of the three attributes is skipped
                                // without notice, and a repeated name overwrites the earlier
                                // entry.
                                if (name != null && entry != null && version != null)
                                    apps.put(name, new AppEntry(name, entry, version));
                            }
                            break;
                    }
                    xmlNodeType = xmlPullParser.next();
                }
                // True only when the parser reaches END_DOCUMENT. An exception partway through
                // returns false, but entries added before it stay in the map.
                parsed = true;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                parsed = false;
            }
        }
        return parsed;
    }

}
