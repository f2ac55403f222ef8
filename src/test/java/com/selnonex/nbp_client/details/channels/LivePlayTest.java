package com.selnonex.nbp_client.details.channels;

import static com.selnonex.nbp_client.AppHarness.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.selnonex.nbp_client.AccountStandIns;
import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.ProductsDisplayActivity;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.dialog.BindDeviceDialog;
import com.selnonex.nbp_client.dialog.LoginDialog;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.util.Preferences;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: a channel tapped on the live page is authorised and played, or its VIP prompt opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    private final Preferences prefs = new Preferences(NbpApp.getAppContext());
    private AppHarness h;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        prefs.putString("UDID", "0123456789AB");
        h = new AppHarness();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** Starts the app on the stand-ins and taps the channel on its category page. */
    private void play(String name) throws Exception {
        h.start();
        main = h.launchMain();
        h.awaitStatus(LoadStatus.SUCCESS);
        await(() -> h.played.size() > 0);
        AppHarness.tap(AppHarness.row(main.getWindow().getDecorView(), name));
    }

    /** Waits for the player's status prompt and taps it. */
    private void tapPrompt(int text) throws InterruptedException {
        TextView status = (TextView) main.findViewById(R.id.player_channel_status);
        await(() -> status.isShown() && status.getText().toString().startsWith(main.getString(text)));
        status.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void playsClearFromTheGatewayAndAesThroughTheLocalServer() throws Exception {
        play("News Two");
        assertEquals(h.gateway.url() + "/live/101/index.m3u8", h.played.get(0));
        await(() -> h.played.size() > 1);
        assertEquals("http://127.0.0.1:1199/0001.m3u8", h.played.get(1));
        // MainActivity's HlsServer hands the player the gateway's key unlocked with the /getkey key.
        String playlist = new String(get(h.played.get(1)), "UTF-8");
        assertTrue(playlist, playlist.contains("URI=\"0001-KEY.BIN\""));
        assertArrayEquals(h.gateway.contentKey("102"), get("http://127.0.0.1:1199/0001-KEY.BIN"));
    }

    @Test
    public void vipChannelAsksToLogInThenToBuy() throws Exception {
        play("Sport One");
        tapPrompt(R.string.user_auth_vip_login_info);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LoginDialog && d.isShowing());

        AccountStandIns.register("vic", "secret1");
        h.gateway.addAccount("vic", "secret1"); // known, unpaid
        ((EditText) d.findViewById(R.id.vip_login_username_edittext)).setText("vic");
        ((EditText) d.findViewById(R.id.vip_login_password_edittext)).setText("secret1");
        d.findViewById(R.id.vip_login_button_login).performClick();

        tapPrompt(R.string.user_auth_permission_denied);
        assertEquals(ProductsDisplayActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipChannelOnAnUnboundPhoneAsksToBind() throws Exception {
        prefs.putString("USER_ACCOUNT", Crypto.base64Encode("wes"));
        prefs.putString("USER_PASSWORD", Crypto.base64Encode("secret1"));
        h.gateway.addAccount("wes", "secret1");
        h.gateway.unbindDevice("0123456789AB");
        play("Sport One");
        tapPrompt(R.string.user_auth_not_bind_device);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BindDeviceDialog && d.isShowing());
    }
}
