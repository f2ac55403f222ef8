// Stand-in for ShareSDK (Mob), the share and third-party sign-in SDK (not served): it hands out the
// platforms by name and talks to nobody. No user is ever signed in through it (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static boolean initialised;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context ctx) {
        initialised = ctx != null;
    }

    /** The platform of that name, or null when it is unknown or initSDK was not called. */
    public static synchronized Platform getPlatform(String name) {
        if (!initialised || !Wechat.NAME.equals(name)) {
            return null;
        }
        Platform p = platforms.get(name);
        if (p == null) {
            p = new Wechat();
            platforms.put(name, p);
        }
        return p;
    }
}
