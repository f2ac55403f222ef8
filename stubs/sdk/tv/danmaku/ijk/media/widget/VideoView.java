// Stand-in for ijkplayer's VideoView widget (native player, not served): the members the app calls,
// played by the platform's android.widget.VideoView (MediaPlayer). setMediaController, setVideoURI
// and start are the platform's; the buffering indicator is driven by the player's info events.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the view while the player buffers and hides it when playback goes on. */
    public void setMediaBufferingIndicator(final View indicator) {
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    indicator.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    indicator.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }
}
