/*
 * Exercises the live page's player controls on a launched MainActivity: full screen by phone
 * rotation, by button and back out, the screen lock, touch gestures for volume, brightness and
 * channel change, the channel strip and programme row, the favourite buttons and the decoder
 * setting. Rotation takes two steps: turn sends an accelerometer reading for the app to react to,
 * and rotate applies the orientation it then requested. Actions are followed by idling the main
 * looper so posted work has run before the assertions.
 */
package com.selnonex.nbp_client.details.channels;

import static com.selnonex.nbp_client.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.SettingItemInfoActivity;
import com.selnonex.nbp_client.favorite.FavoriteStore;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.ui2.MenuItemType;
import com.selnonex.nbp_client.view.HorizontalListView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The player's controls on the live page. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private final SensorManager sensors = (SensorManager) NbpApp.getAppContext().getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private AppHarness h;
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        // Registered before the harness starts the app, so the app finds an accelerometer when it
        // looks for one.
        shadowOf(sensors).addSensor(accelerometer);
        h = new AppHarness().start();
        main = h.launchMain();
        h.awaitStatus(LoadStatus.SUCCESS);
        // Waits for the app's launch play, which the gesture test counts as entry 0 of h.played.
        await(() -> h.played.size() > 0);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone turned clockwise by these degrees from upright, as the accelerometer reports it. */
    private void turn(int degrees) {
        // Gravity split over x and y: at 0 degrees the reading is (0, g, 0), upright; at 90 it is
        // (-g, 0, 0), on its side.
        double a = Math.toRadians(degrees), g = SensorManager.GRAVITY_EARTH;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {(float) (-g * Math.sin(a)), (float) (g * Math.cos(a)), 0})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requested orientation taking effect. */
    private void rotate(boolean land) {
        // Only the qualifier and a configuration change on MainActivity's controller; the app's
        // own handling of the change does the rest.
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        h.mainController().configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Three marks of full screen: the top layout hidden, the control bar flipper on its second
     * child, and the frame height, where 240 is 320 × 3 / 4 for a 320-wide portrait screen.
     */
    private void assertFullScreen(boolean full) {
        assertEquals(full ? View.GONE : View.VISIBLE, main.findViewById(R.id.activity_details_top_layout).getVisibility());
        assertEquals(full ? 1 : 0, ((ViewFlipper) main.findViewById(R.id.video_player_ctrlbar_viewflipper)).getDisplayedChild());
        LivePlayerFragment player = (LivePlayerFragment) main.getSupportFragmentManager().findFragmentByTag("activity_details_play_layout");
        // The player's frame: the whole screen, or 4:3 of the portrait width.
        assertEquals(full ? ViewGroup.LayoutParams.MATCH_PARENT : 240, ((View) player.rootView.getParent()).getLayoutParams().height);
    }

    @Test
    public void fullScreenByButtonRotationAndBackUnlessLocked() throws Exception {
        turn(90);
        assertFullScreen(true);
        // Rotation asks for sensor-driven landscape, while the button below asks for fixed
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        // The requested landscape is applied before backing out, as a device would.
        rotate(true);
        main.onBackPressed();
        assertFullScreen(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        rotate(false);
        // Reports upright again so the last reading matches the portrait screen before the next
        // step.
        turn(0);

        click(R.id.videoPlayer_ctrlbar_full_screen_smallscreen);
        assertFullScreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        rotate(true);
        click(R.id.videoPlayer_ctrlbar_btn_back);
        assertFullScreen(false);
        rotate(false);
        // A 10-degree tilt reads near upright, leaving the last reading in portrait before the
        // lock is set.
        turn(10);

        click(R.id.video_lock_small_screen); // turning the phone no longer changes the screen
        assertTrue(NbpApp.isScreenLocked());
        turn(90);
        assertFullScreen(false);
        // After unlocking, a new 90-degree reading is sent so the app sees a turn while unlocked.
        click(R.id.video_lock_small_screen);
        turn(90);
        assertFullScreen(true);
    }

    /** A touch on the picture from (x0, y0) to (x1, y1) in 100 ms. */
    private void swipe(float x0, float y0, float x1, float y1) {
        View picture = main.findViewById(R.id.danmu_layout);
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Four moves 25 ms apart at quarter points; from 0.7 to 0.3 of the width each step moves a
        // tenth of the width.
        for (int i = 1; i <= 4; i++) {
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 25 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gesturesChannelStripAndEpgRowInFullScreen() throws Exception {
        click(R.id.videoPlayer_ctrlbar_full_screen_smallscreen);
        rotate(true);
        // Gestures are tested in landscape full screen, so width and height are read after the
        // rotation.
        int w = main.getWindowManager().getDefaultDisplay().getWidth();
        int hgt = main.getWindowManager().getDefaultDisplay().getHeight();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(w - 10, hgt - 20, w - 10, 20); // up the right edge: louder
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        swipe(10, 20, 10, hgt - 20); // down the left edge: darkest
        // Brightness is checked on the window's attributes, where the swipe sets it.
        assertEquals(0.01f, main.getWindow().getAttributes().screenBrightness, 1e-6f);

        swipe(w * 0.7f, hgt / 2, w * 0.3f, hgt / 2); // fling to the left: the next channel (AES)
        await(() -> h.played.size() > 1);
        // The next channel is encrypted, so it plays through the local server.
        assertEquals("http://127.0.0.1:1199/0001.m3u8", h.played.get(1));

        HorizontalListView strip = (HorizontalListView) main.findViewById(R.id.hlv_channels);
        assertEquals(2, strip.getAdapter().getCount()); // the News channels
        // Item 0 of the strip is the first News channel, which plays straight from the gateway.
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        await(() -> h.played.size() > 2);
        assertEquals(h.gateway.url() + "/live/101/index.m3u8", h.played.get(2));
        TableRow epg = (TableRow) main.findViewById(R.id.player_tab_epgs);
        // The programme row fills after the play; its first cell starts with the channel name and
        // a space.
        await(() -> epg.getChildCount() > 0);
        assertTrue(((TextView) epg.getChildAt(0)).getText().toString().startsWith("News One "));
    }

    @Test
    public void favouriteToggleAndDecoderSwitch() throws Exception {
        FavoriteStore favourites = FavoriteStore.getInstance(main);
        // Favourites are keyed by service id and the gateway's operator id.
        String key = "101_" + h.gateway.property("operatorid");
        click(R.id.im_favo_smallscreen);
        assertTrue(favourites.isFavorite(key));
        // The full-screen button acts on the same key, so it removes what the small-screen one
        // added.
        click(R.id.im_video_favo_fullscreen);
        assertFalse(favourites.isFavorite(key));
        // Sharing is for one brand's builds only.
        assertEquals(View.GONE, main.findViewById(R.id.im_share_smallscreen).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.video_share_screen).getVisibility());

        // Settings page, decoder row: the settings screen covers the app while the hard decoder is chosen.
        EventBus.getDefault().post(MenuItemType.SETTING);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.ll_decoder);
        Intent decoder = shadowOf(main).getNextStartedActivity();
        // MainActivity pauses and stops as the settings screen covers it.
        h.mainController().pause().stop();
        ActivityController<SettingItemInfoActivity> settings = Robolectric.buildActivity(SettingItemInfoActivity.class, decoder).setup();
        ((RadioButton) settings.get().findViewById(R.id.cb_select_two)).setChecked(true);
        // Android's order on return: the covering screen pauses, the one below restarts and
        // resumes, then the covering one stops and is destroyed.
        settings.pause();
        h.mainController().restart().resume();
        settings.stop().destroy();
        // Back on the live page, the system surface shows in place of the soft one.
        EventBus.getDefault().post(MenuItemType.LIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.videoplayer_nbpsurface_sys).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.videoplayer_nbpsurface_soft).getVisibility());
    }
}
