package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.service.DeviceBindRequest;
import com.selnonex.nbp_client.service.RegisterRequest;
import com.selnonex.nbp_client.service.DeviceListRequest;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.util.HttpUtil;
import com.selnonex.nbp_client.util.Preferences;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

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
        gateway.setBusinessServer(business);
        AppHarness.useGateway(gateway);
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

    /** What the request hands its listener first (the request is given the queue to hand it to). */
    public static Object reply(Consumer<LinkedBlockingQueue<Object>> request) throws InterruptedException {
        LinkedBlockingQueue<Object> q = new LinkedBlockingQueue<Object>();
        request.accept(q);
        Object reply = q.poll(20, TimeUnit.SECONDS);
        assertNotNull("no reply", reply);
        return reply;
    }

    /** A new account on the business server. */
    public static void register(String user, String password) throws InterruptedException {
        assertEquals(0, reply(q -> new RegisterRequest().register(user, password, q::add)));
    }

    /** A new account on the business server, logged in on this phone. */
    public static void logIn(String user, String password) throws InterruptedException {
        register(user, password);
        Preferences prefs = new Preferences(NbpApp.getAppContext());
        prefs.putString("USER_ACCOUNT", Crypto.base64Encode(user));
        prefs.putString("USER_PASSWORD", Crypto.base64Encode(password));
    }

    public void bindDevice(String user, String udid) throws InterruptedException {
        assertEquals(0, reply(q -> new DeviceBindRequest().requestDeviceBind(user, udid, q::add)));
    }

    /** The devices the business server has bound to the account. */
    public static Object devices(String user) throws InterruptedException {
        return reply(q -> new DeviceListRequest().queryDevices(user, (code, devices) -> q.add(devices)));
    }

    public String pref(String key) {
        return prefs.getString(key, "");
    }
}
