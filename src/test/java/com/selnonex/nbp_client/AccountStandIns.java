package com.selnonex.nbp_client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.service.AccountStatusRequest;
import com.selnonex.nbp_client.service.LoginRequest;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.util.HttpUtil;
import com.selnonex.nbp_client.util.Preferences;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import standin.BusinessServer;
import standin.Gateway;

/** The stand-in gateway and business server as the account screens reach them, and waits for their replies. */
public final class AccountStandIns {
    public final Gateway gateway;
    public final BusinessServer business = new BusinessServer();
    public final Preferences prefs = new Preferences(NbpApp.getAppContext());

    /** Pay mode (pay.xml names the business server) or gateway mode (no pay.xml backend reached). */
    public AccountStandIns(boolean payMode) throws Exception {
        gateway = new Gateway();
        business.start();
        gateway.setPayActionUrl(business.url());
        GatewaySettings.getInstance().setGatewayModeAuto(false);
        GatewaySettings.getInstance().setManualGatewayIp(gateway.host());
        GatewaySettings.getInstance().setManualGatewayPort(gateway.port());
        GatewayDiscoveryManager.getInstance().discover();
        if (!payMode) {
            PayConfig.getInstance().loadConfig(); // nothing answers yet: pay mode off
        }
        gateway.start();
        if (payMode) {
            PayConfig.getInstance().loadConfig();
        }
        assertTrue(GatewayStatusManager.getInstance().parseResponse(HttpUtil.fetchBytes(gateway.url() + "/status.xml", 5000)));
        GatewayVersionInfoManager.getInstance();
        assertTrue(GatewayVersionInfoManager.parseVersionInfo(HttpUtil.fetchBytes(gateway.url() + "/version.xml", 5000)));
        prefs.putString("UDID", "0123456789AB");
    }

    public void stop() {
        gateway.stop();
        business.stop();
    }

    /** A new account on the business server. */
    public static void register(String user, String password) throws InterruptedException {
        LinkedBlockingQueue<Integer> q = new LinkedBlockingQueue<Integer>();
        new LoginRequest().login(user, password, q::add);
        assertTrue(Integer.valueOf(0).equals(q.poll(20, TimeUnit.SECONDS)));
    }

    /** A new account on the business server, logged in on this phone. */
    public static void logIn(String user, String password) throws InterruptedException {
        register(user, password);
        Preferences prefs = new Preferences(NbpApp.getAppContext());
        prefs.putString("USER_ACCOUNT", Crypto.base64Encode(user));
        prefs.putString("USER_PASSWORD", Crypto.base64Encode(password));
    }

    public void bindDevice(String user, String udid) throws InterruptedException {
        LinkedBlockingQueue<Integer> q = new LinkedBlockingQueue<Integer>();
        new AccountStatusRequest().requestAccountStatus(user, udid, q::add);
        assertTrue(Integer.valueOf(0).equals(q.poll(20, TimeUnit.SECONDS)));
    }

    public String pref(String key) {
        return prefs.getString(key, "");
    }

    /** Runs the main looper until the condition holds (the app's workers post their replies to it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The text of the last toast, as util/ToastUtil shows it. */
    public static String toast() {
        assertNotNull("no toast", ShadowToast.getLatestToast());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Waits for the next toast and returns its text. */
    public static String nextToast(int shownBefore) throws InterruptedException {
        await(() -> ShadowToast.shownToastCount() > shownBefore);
        return toast();
    }

    public static String string(int id) {
        return NbpApp.getAppContext().getString(id);
    }
}
