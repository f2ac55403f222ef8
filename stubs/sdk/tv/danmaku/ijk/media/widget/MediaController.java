// Stand-in for ijkplayer's MediaController widget (not served): the platform's
// android.widget.MediaController, whose show() and hide() the app calls.
package tv.danmaku.ijk.media.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
