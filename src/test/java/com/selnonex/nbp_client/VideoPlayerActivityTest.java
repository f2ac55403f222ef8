/*
 * Launches VideoPlayerActivity with a "position" extra and checks through Robolectric's
 * ShadowVideoView which URI the player was given and that playback started. A bare file name
 * resolves to the app's record folder on external storage, while a full URL reaches the player
 * unchanged. The first test also uses the shadow main looper to drive the top bar's auto-hide and
 * its tap toggle.
 */
package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import tv.danmaku.ijk.media.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Despite its name, the position extra carries a file name or a URL.
     */
    private static VideoPlayerActivity play(String position) {
        Intent intent = new Intent().putExtra("position", position);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private static ShadowVideoView player(VideoPlayerActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.video_view_rec));
    }

    @Test
    public void playsRecordedFileAndControlsToggle() throws Exception {
        // The recording must exist before launch, and an empty file is enough because only the
        // path given to the player is checked.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.selnonex.nbp_client/record");
        dir.mkdirs();
        File recording = new File(dir, "news.ts");
        recording.createNewFile();

        VideoPlayerActivity activity = play("news.ts");
        assertEquals(recording.getAbsolutePath(), player(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, player(activity).getCurrentVideoState());

        // The top bar hides by itself, a tap shows it, the next tap hides it.
        View tapArea = activity.findViewById(R.id.danmu_layout);
        // Three seconds of looper time let the auto-hide run before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.topBar.getVisibility());
        tapArea.performClick();
        assertEquals(View.VISIBLE, activity.topBar.getVisibility());
        tapArea.performClick();
        // Hiding after the second tap happens on the looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.topBar.getVisibility());
    }

    @Test
    public void playsUrl() {
        VideoPlayerActivity activity = play("http://vod.example/rec/1.m3u8");
        assertEquals("http://vod.example/rec/1.m3u8", player(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, player(activity).getCurrentVideoState());
    }
}
