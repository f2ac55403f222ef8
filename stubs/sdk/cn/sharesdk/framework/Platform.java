// Stand-in for ShareSDK's Platform (see ShareSDK): a sign-in service that can't be had here.
// Authorising never yields a signed-in user: with SSO off (the web authorisation page) there is no
// page to sign in on, so it reports a cancel; through the platform's own client app, which is not
// installed, it reports an error. Both come back for ACTION_USER_INFOR, as showUser asked.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    /** True once a user has signed in, which never happens here. */
    public boolean isAuthValid() {
        return false;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** true switches the client-app sign-in off, so that the web page is used. */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    /** Authorises, then would fetch the user's profile (null = the signed-in user). */
    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        if (ssoDisabled) {
            listener.onCancel(this, ACTION_USER_INFOR);
        } else {
            listener.onError(this, ACTION_USER_INFOR,
                    new IllegalStateException(getName() + " client is not installed"));
        }
    }

    /** Forgets the stored sign-in; there is none. */
    public void removeAccount() {
    }
}
