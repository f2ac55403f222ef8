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
    private Map apps = new HashMap();

    /**
     * Returns null when no entry exists for the name.
     */
    public final HeaderValue getApp(String s) {
        if (!apps.isEmpty() && apps.containsKey(s))
            return (HeaderValue) apps.get(s);
        else
            return null;
    }

    /**
     * Returns false when HttpUtil yields null bytes.
     */
    public final boolean parseEncoded(String s, int i) {
        return parseXml(HttpUtil.fetchBytes(s, i));
    }

    /**
     * Entries are added to the existing map and never cleared, so repeated parses accumulate. A
     * later duplicate name replaces the earlier entry.
     */
    public final boolean parseXml(byte abyte0[]) {
        boolean flag = false;
        if (abyte0 != null) {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            try {
                xmlPullParser.setInput(bytearrayinputstream, "UTF-8");
                int xmlNodeType = xmlPullParser.getEventType();
                flag = false;
                boolean flag1 = false;
                while (xmlNodeType != XmlPullParser.END_DOCUMENT) {
                    switch (xmlNodeType) {

                        default:
                            break;

                        case XmlPullParser.START_TAG:
                            Log.v(TAG, xmlPullParser.getName());
                            // Once an xapp start tag is seen, flag1 stays set, so app tags after
                            // it count even outside that element.
                            if ("xapp".equals(xmlPullParser.getName())) {
                                flag1 = true;
                                break;
                            }
                            if ("app".equals(xmlPullParser.getName()) && flag1) {
                                String s = xmlPullParser.getAttributeValue(null, "name");
                                String s1 = xmlPullParser.getAttributeValue(null, "entry");
                                String s2 = xmlPullParser.getAttributeValue(null, "version");
                                // Apps missing any of the three attributes are skipped silently.
                                if (s != null && s1 != null && s2 != null)
                                    apps.put(s, new HeaderValue(s, s1, s2));
                            }
                            break;
                    }
                    xmlNodeType = xmlPullParser.next();
                }
                // True only if the whole document parsed. Entries added before an exception stay
                // in the map.
                flag = true;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                flag = false;
            }
        }
        return flag;
    }

}
