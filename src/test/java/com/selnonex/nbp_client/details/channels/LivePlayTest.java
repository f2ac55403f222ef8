package com.selnonex.nbp_client.details.channels;

import static com.selnonex.nbp_client.AppHarness.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.OrderInfoActivity;
import com.selnonex.nbp_client.ProductInfoActivity;
import com.selnonex.nbp_client.ProductsDisplayActivity;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.RegisterActivity;
import com.selnonex.nbp_client.dialog.BindDeviceDialog;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.util.Preferences;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

/** A channel tapped on the live page is authorised and played, or its VIP prompt leads to the screen that clears it. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    private final Preferences prefs = new Preferences(NbpApp.getAppContext());
    private AppHarness h;
    private MainActivity main;
    private boolean covered;

    @Before
    public void setUp() throws Exception {
        // Set before AppHarness is created, so the app reads this UDID from the start.
        prefs.putString("UDID", "0123456789AB");
        h = new AppHarness();
    }

    @After
    public void tearDown() {
        // Clears the payment answer the VIP test sets, so it does not carry into the next test.
        PayTask.answerWith(null);
        h.stop();
    }

    /** Starts the app on the stand-ins and taps the channel on its category page. */
    private void play(String name) throws Exception {
        h.start();
        main = h.launchMain();
        h.awaitStatus(LoadStatus.SUCCESS);
        // The app plays a channel of its own on launch; waiting for it keeps that entry at index
        // 0, ahead of the tapped channel.
        await(() -> h.played.size() > 0);
        AppHarness.tap(AppHarness.row(main.getWindow().getDecorView(), name));
    }

    /** Waits for the player's status prompt. */
    private TextView prompt(int text) throws InterruptedException {
        TextView status = (TextView) main.findViewById(R.id.player_channel_status);
        await(() -> status.isShown() && status.getText().toString().startsWith(main.getString(text)));
        return status;
    }

    private void tapPrompt(int text) throws InterruptedException {
        prompt(text).performClick();
        // Runs what the click posted to the main looper before the caller looks for the dialog or
        // screen it opens.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The screen the app started next, of this class, over the live page. */
    private <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return show(screen, next);
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // Only the first covering screen stops MainActivity; screens opened one after another
        // before back leave it stopped rather than pausing it again.
        if (!covered) {
            h.mainController().pause().stop();
            covered = true;
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Back on the live page once the screen on top has finished. */
    private void back(Activity top) throws InterruptedException {
        // The top screen must be finishing before MainActivity restarts and resumes.
        await(top::isFinishing);
        h.mainController().restart().resume();
        covered = false;
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole body, used both for playlist text and raw key bytes.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void playsClearFromTheGatewayAndAesThroughTheLocalServer() throws Exception {
        play("News Two");
        // Index 0 is the launch play of the clear channel, served by the gateway itself.
        assertEquals(h.gateway.url() + "/live/101/index.m3u8", h.played.get(0));
        await(() -> h.played.size() > 1);
        assertEquals("http://127.0.0.1:1199/0001.m3u8", h.played.get(1));
        // MainActivity's HlsServer hands the player the gateway's key unlocked with the /getkey key.
        String playlist = new String(get(h.played.get(1)), "UTF-8");
        // The playlist names a key file relative to the local server, which is fetched next.
        assertTrue(playlist, playlist.contains("URI=\"0001-Key.bin\""));
        assertArrayEquals(h.gateway.contentKey("102"), get("http://127.0.0.1:1199/0001-Key.bin"));

        // The channel list's view is made afresh while the fragment stays (detach, attach): it registers again.
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment channels = fragments.findFragmentByTag("activity_details_detail_layout");
        assertTrue(channels instanceof ChannelsFragment);
        fragments.beginTransaction().detach(channels).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(channels).commit();
        fragments.executePendingTransactions();
        assertTrue(EventBus.getDefault().isRegistered(channels));
    }

    /** Pay mode: the gateway asks the business server about the account, its devices and its paid orders. */
    @Test
    public void vipChannelRegisterBindBuyThenPlay() throws Exception {
        play("Sport One");
        // The VIP prompt opens a login dialog whose register button starts RegisterActivity.
        tapPrompt(R.string.user_auth_vip_login_info);
        ShadowDialog.getLatestDialog().findViewById(R.id.regist).performClick();
        RegisterActivity register = open(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_regesiter_name)).setText("victor");
        ((EditText) register.findViewById(R.id.et_regesiter_first_pwd)).setText("secret1");
        ((EditText) register.findViewById(R.id.et_regesiter_second_pwd)).setText("secret1");
        register.findViewById(R.id.btn_submit_register_activity).performClick();
        back(register);

        // The next prompt asks to bind a device, and the bind dialog takes the password just
        // registered.
        tapPrompt(R.string.user_auth_not_bind_device);
        BindDeviceDialog bind = (BindDeviceDialog) ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.bind_device_password_edittext)).setText("secret1");
        bind.findViewById(R.id.bind_device_button_login).performClick();
        // Bound but unpaid: the permission prompt leads to the product list, then product details
        // and the order screen.
        tapPrompt(R.string.user_auth_permission_denied);
        ProductsDisplayActivity products = open(ProductsDisplayActivity.class);
        ListView list = (ListView) products.findViewById(R.id.lv_availabe_products);
        await(() -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_order).performClick();
        open(ProductInfoActivity.class).findViewById(R.id.btn_order_product_info_activity).performClick();
        OrderInfoActivity pay = open(OrderInfoActivity.class);
        Intent order = pay.getIntent();
        pay.findViewById(R.id.btn_alipay_order_info_activity).performClick();
        pay.findViewById(R.id.btn_pay_order_info_activity).performClick();
        // No payment answer has been set yet in this test, and the attempt ends with the failure
        // toast.
        await(() -> "Payment failed".equals(AppHarness.toast()));
        pay.finish();
        back(pay);
        // After the failed payment the channel still shows the permission prompt.
        prompt(R.string.user_auth_permission_denied);

        // Paid on the same order screen, as My orders' Pay now opens it.
        String trade = order.getStringExtra("trade_number");
        PayTask.answerWith("9000");
        // h.business treats the trade as paid, and the app's confirmation is awaited on that side.
        h.business.markPaid(trade);
        pay = show(OrderInfoActivity.class, order);
        pay.findViewById(R.id.btn_alipay_order_info_activity).performClick();
        pay.findViewById(R.id.btn_pay_order_info_activity).performClick();
        await(() -> h.business.confirmed(trade));
        back(pay);
        // The VIP channel now plays through the local server; its playlist number is not fixed, so
        // a pattern matches it.
        await(() -> h.played.get(h.played.size() - 1).matches("http://127\\.0\\.0\\.1:1199/\\d{4}\\.m3u8"));
        String playlist = new String(get(h.played.get(h.played.size() - 1)), "UTF-8");
        // The key file name is taken from the playlist for the same reason.
        Matcher key = Pattern.compile("URI=\"(\\d{4}-Key\\.bin)\"").matcher(playlist);
        assertTrue(playlist, key.find());
        assertArrayEquals(h.gateway.contentKey("201"), get("http://127.0.0.1:1199/" + key.group(1)));
    }
}
