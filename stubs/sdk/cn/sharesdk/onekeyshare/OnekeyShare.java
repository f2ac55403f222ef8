// Stand-in for ShareSDK's one-key share panel (see cn.sharesdk.framework.ShareSDK): there is no
// platform to share to here, so show() only tells the user so.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
    private String title;

    public void disableSSOWhenAuthorize() {
        // nothing to authorise here
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImagePath(String imagePath) {
        // nothing to share it to
    }

    public void show(Context context) {
        Toast.makeText(context, title + ": no share service", Toast.LENGTH_SHORT).show();
    }
}
