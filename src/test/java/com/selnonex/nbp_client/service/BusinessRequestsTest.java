package com.selnonex.nbp_client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.util.Preferences;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BusinessServer;
import standin.Gateway;

/** The account requests against the stand-in business server, whose URL comes from the gateway's pay.xml. */
@RunWith(RobolectricTestRunner.class)
public class BusinessRequestsTest {
    private final LinkedBlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();
    private Gateway gateway;
    private BusinessServer business;

    @Before
    public void setUp() throws Exception {
        business = new BusinessServer();
        business.start();
        gateway = new Gateway();
        gateway.setPayActionUrl(business.url());
        gateway.start();
        GatewaySettings.getInstance().setGatewayModeAuto(false);
        GatewaySettings.getInstance().setManualGatewayIp(gateway.host());
        GatewaySettings.getInstance().setManualGatewayPort(gateway.port());
        GatewayDiscoveryManager.getInstance().discover();
        PayConfig.getInstance().loadConfig();
    }

    @After
    public void tearDown() {
        gateway.stop();
        business.stop();
    }

    private Object reply() throws InterruptedException {
        Object o = replies.poll(20, TimeUnit.SECONDS);
        assertNotNull("no onResponse", o);
        return o;
    }

    private void register(String user, String pass) throws InterruptedException {
        new LoginRequest().login(user, pass, replies::add);
        assertEquals(0, reply());
    }

    @Test
    public void payConfigComesFromGatewayAndIsOffWithoutIt() {
        assertTrue(PayConfig.getInstance().isStvProvider());
        assertEquals(business.url(), PayConfig.getInstance().getActionUrl());
        gateway.stop();
        PayConfig.getInstance().loadConfig();
        assertFalse(PayConfig.getInstance().isEnabled());
        assertEquals("", PayConfig.getInstance().getActionUrl());
    }

    @Test
    public void registerTwiceSaysExists() throws Exception {
        register("alice", "secret1");
        new LoginRequest().login("alice", "other1", replies::add);
        assertEquals(1, reply());
    }

    @Test
    public void logInBringsProfileBackAndRefusesWrongPassword() throws Exception {
        register("bob", "secret1");
        new LogoutRequest().requestLogout("bob", "Bobby", replies::add); // nickname
        new CouponRequest().requestCoupon("bob", "1 Main St", replies::add); // address
        assertEquals(Arrays.asList(0, 0), Arrays.asList(reply(), reply()));

        Preferences prefs = new Preferences(NbpApp.getAppContext());
        prefs.putString("USER_PHONE", "old");
        // The listener runs once, after the profile is stored.
        new AddressSyncRequest().requestAddressSync(NbpApp.getAppContext(), "bob", "secret1",
                code -> replies.add(code + prefs.getString("USER_NICKNAME", "") + "|" + prefs.getString("USER_ADDRESS", "")
                        + "|" + prefs.getString("USER_PHONE", "")));
        assertEquals("0Bobby|1 Main St|", reply());
        new AddressSyncRequest().requestAddressSync(NbpApp.getAppContext(), "bob", "wrong1", replies::add);
        assertEquals(3, reply());
    }

    @Test
    public void smsCodeResetsPasswordAndWrongCodeIsRefused() throws Exception {
        register("carol", "secret1");
        new DeviceBindRequest().requestDeviceBind("carol", "13800138000", replies::add); // phone
        assertEquals(0, reply());
        new PhoneVerifyRequest().requestPhoneVerify("carol", replies::add);
        assertEquals(0, reply());
        String code = business.smsCode("carol");
        new VerifyRequest().verify("carol", code.equals("000000") ? "111111" : "000000", "newpass1", replies::add);
        assertEquals(6, reply());
        new VerifyRequest().verify("carol", code, "newpass1", replies::add);
        assertEquals(0, reply());
        new AddressSyncRequest().requestAddressSync(NbpApp.getAppContext(), "carol", "newpass1", replies::add);
        assertEquals(0, reply());
    }

    @Test
    public void boundDevicesAreListedAndUnbound() throws Exception {
        register("dave", "secret1");
        for (String udid : new String[] {"0123456789AB", "BA9876543210"}) {
            new AccountStatusRequest().requestAccountStatus("dave", udid, replies::add);
            assertEquals(0, reply());
        }
        new OperationRequest().queryOperation("dave", (code, devices) -> replies.add(code + "" + devices));
        assertEquals("0[0123456789AB, BA9876543210]", reply());
        new DeviceUnbindRequest().requestDeviceUnbind("dave", "0123456789AB", replies::add);
        assertEquals(0, reply());
        new OperationRequest().queryOperation("dave", (code, devices) -> replies.add(code + "" + devices));
        assertEquals("0[BA9876543210]", reply());
    }

    @Test
    public void noReplyGivesMinus99() throws Exception {
        business.stop();
        new LoginRequest().login("erin", "secret1", replies::add);
        assertEquals(-99, reply());
    }
}
