// Stand-in for ShareSDK's PlatformDb (see ShareSDK): the stored sign-in of a platform; none is ever
// stored here.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return "";
    }
}
