package com.selnonex.nbp_client.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.util.Preferences;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Gateway;
import standin.GatewayMulticast;
import standin.WebHost;

@RunWith(RobolectricTestRunner.class)
public class GatewayDiscoveryManagerTest {
    private Gateway gateway;
    private GatewayMulticast multicast;
    private WebHost web;
    private GatewayDiscoveryManager manager;

    @Before
    public void setUp() throws Exception {
        gateway = new Gateway();
        gateway.start();
        AppHarness.setWifi("00:11:22:33:44:55");
        GatewaySettings.getInstance().setGatewayModeAuto(true);
        manager = GatewayDiscoveryManager.getInstance();
        // The manager is a singleton, so reset clears any gateway found by an earlier test.
        manager.reset();
    }

    @After
    public void tearDown() {
        if (multicast != null) {
            multicast.stop();
        }
        if (web != null) {
            web.stop();
        }
        gateway.stop();
    }

    /**
     * MACs are compared in lower case, so a case difference between the gateway property and the
     * manager's value does not fail the test.
     */
    private void assertFound(int source, int port) {
        assertEquals(source, manager.getSource());
        assertEquals("http://127.0.0.1:" + port, manager.getUrl());
        assertEquals(gateway.property("mac").toLowerCase(), manager.getMac().toLowerCase());
    }

    @Test
    public void findsGatewayByMulticastOnPort1000() throws Exception {
        multicast = new GatewayMulticast(gateway);
        multicast.start();
        assertTrue(manager.discover());
        // The multicast route is expected to report source 2 and port 1000, not gateway.port().
        assertFound(2, 1000);
    }

    @Test
    public void findsGatewayByBackupServer() throws Exception {
        Preferences prefs = new Preferences(NbpApp.getAppContext());
        // Backup lookup needs both the server URL and the operator id. The failing test shows the
        // request path built as /backup/<operatorid>.xml.
        prefs.putString("HVGBackupServerUrl", gateway.url() + "/backup");
        prefs.putString("OperatorID", gateway.property("operatorid"));
        assertTrue(manager.discover());
        assertFound(3, gateway.port());
        // The expiry from the backup answer is stored multiplied by 60. For example, an expiry of
        // 5 is saved as 300 in ExpiryInterval.
        assertEquals(Integer.parseInt(gateway.property("backup.expiry")) * 60, prefs.getInt("ExpiryInterval", 0));
    }

    @Test
    public void findsGatewayByHttpDiscoveryThenReusesTheRecordOfThisWifi() throws Exception {
        web = new WebHost(gateway);
        web.start();
        assertTrue(manager.discover());
        assertFound(5, gateway.port());

        // The same Wi-Fi again: the saved record is used without searching.
        web.stop();
        // With both servers stopped, success can only come from the record saved under this Wi-Fi
        // MAC.
        gateway.stop();
        assertTrue(manager.discover());
        assertFound(5, gateway.port());
    }

    @Test
    public void findsNothingOnAnotherWifiWithOnlyMalformedAnswers() throws Exception {
        Preferences prefs = new Preferences(NbpApp.getAppContext());
        prefs.putString("HVGBackupServerUrl", gateway.url() + "/backup");
        prefs.putString("OperatorID", gateway.property("operatorid"));
        // The backup XML is made malformed, and HTTP discovery is served by a route that answers
        // with only an item on port 1000.
        gateway.setMalformed("/backup/" + gateway.property("operatorid") + ".xml", true);
        web = new WebHost(gateway);
        web.route("d2.gateway-discovery.example", "/vg-discovery",
                (ex, body) -> "<items><item ip=\"127.0.0.1\" port=\"1000\"/></items>".getBytes(StandardCharsets.UTF_8));
        web.start();
        // A different Wi-Fi MAC keeps the manager from reusing any record saved under the first
        // one.
        AppHarness.setWifi("66:77:88:99:aa:bb");
        assertFalse(manager.discover());
        assertNull(manager.getUrl());
    }

    @Test
    public void usesTheManualGatewayOnlyWhenOneIsSet() {
        GatewaySettings settings = GatewaySettings.getInstance();
        settings.setGatewayModeAuto(false);
        // In manual mode, an empty IP makes discover fail. Once an IP and port are set, it
        // succeeds with source 4.
        settings.setManualGatewayIp("");
        try {
            assertFalse(manager.discover());
            settings.setManualGatewayIp("127.0.0.1");
            settings.setManualGatewayPort(8081);
            assertTrue(manager.discover());
            assertEquals(4, manager.getSource());
            assertEquals("http://127.0.0.1:8081", manager.getUrl());
        } finally {
            // Automatic mode is restored in finally because GatewaySettings is a shared singleton,
            // and setUp of other tests assumes auto mode.
            settings.setGatewayModeAuto(true);
        }
    }
}
