/*
 * Tests GatewayStatusManager and GatewayVersionInfoManager against a Gateway server on port 18080
 * and against hand-written status XML. One test runs the status poller on the Robolectric main
 * looper with Basic auth switched on. It checks that the poller marks the gateway rejected and
 * then recovers once manual credentials are set. Another feeds parseResponse fixed documents and
 * checks the resulting channel and global status codes. The last checks that malformed documents
 * make each parser return false. tearDown stops the poller and clears the manual setting, because
 * these managers and GatewaySettings are singletons.
 */
package com.selnonex.nbp_client.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnonex.nbp_client.util.HttpUtil;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class GatewayStatusManagerTest {
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = new Gateway(18080);
        gateway.start();
    }

    @After
    public void tearDown() {
        GatewayStatusDownloadManager.getInstance().stop();
        GatewaySettings.getInstance().setManualSet(false);
        gateway.stop();
    }

    private byte[] get(String path) {
        return HttpUtil.fetchBytes(gateway.url() + path, 5000);
    }

    @Test
    public void pollerCountsThree401sAsDisconnectedAndRecoversWithCredentials() {
        gateway.setBasicAuth("admin", "pw");
        GatewayStatusManager status = GatewayStatusManager.getInstance();
        GatewayStatusDownloadManager.getInstance().start(gateway.url() + "/status.xml");
        // 10.5 simulated seconds of polling meet only 401 answers. Channel 101 then reads 255 and
        // the auth-rejected flag is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertTrue(status.isAuthRejected());
        assertEquals(255, status.getChannelStatus("101"));

        GatewaySettings settings = GatewaySettings.getInstance();
        settings.setAuthUserName("admin");
        settings.setAuthPasswd("pw");
        // The credentials are set together with manual mode, which tearDown turns off again.
        settings.setManualSet(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(status.isAuthRejected());
        assertEquals(0, status.getChannelStatus("101"));
    }

    @Test
    public void statusCodesFollowTheGatewayFlags() {
        GatewayStatusManager status = GatewayStatusManager.getInstance();
        // Marked connected first, so the codes come from the parsed flags.
        status.setConnected(true);
        assertTrue(status.parseResponse(("<s><vstatus locked=\"1\" kicked=\"1\" search=\"0\"/>"
                + "<status channel=\"1\" msgtype=\"0\" seqtype=\"1\" mediatype=\"16\"/>"
                + "<status channel=\"2\" msgtype=\"8\" seqtype=\"1\" mediatype=\"18\"/></s>").getBytes(StandardCharsets.UTF_8)));
        // With locked and kicked both 1, channel 1 and the global status read 227, while channel 2
        // reads 8, its msgtype.
        assertEquals(227, status.getChannelStatus("1"));
        assertEquals(8, status.getChannelStatus("2"));
        assertEquals(227, status.getGlobalStatus());
        assertTrue(status.parseResponse(("<s><vstatus locked=\"1\" kicked=\"0\" search=\"0\"/>"
                + "<status channel=\"1\" msgtype=\"0\" seqtype=\"2\"/><status channel=\"2\" msgtype=\"0\" seqtype=\"0\"/>"
                + "<status channel=\"3\" msgtype=\"2\"/></s>").getBytes(StandardCharsets.UTF_8)));
        // The second parse replaces the first one's results. With kicked 0, channel 1 (seqtype 2)
        // reads 229 and channel 2 (seqtype 0) reads 228, and the global status reads 2.
        assertEquals(229, status.getChannelStatus("1"));
        assertEquals(228, status.getChannelStatus("2"));
        assertEquals(2, status.getGlobalStatus());
        // A document holding only locked 0 and no channel entries gives a global status of 226.
        assertTrue(status.parseResponse("<s><vstatus locked=\"0\"/></s>".getBytes(StandardCharsets.UTF_8)));
        assertEquals(226, status.getGlobalStatus());
    }

    @Test
    public void malformedDocumentsFailToParse() {
        gateway.setMalformed("/status.xml", true);
        gateway.setMalformed("/version.xml", true);
        gateway.setMalformed("/epg.xml", true);
        GatewayVersionInfoManager.getInstance();
        assertFalse(GatewayStatusManager.getInstance().parseResponse(get("/status.xml")));
        assertFalse(GatewayVersionInfoManager.parseVersionInfo(get("/version.xml")));
        assertFalse(GatewayVersionInfoManager.parseOperatorInfo(get("/epg.xml")));
        // After the failed operator parse, the operator id reads "0".
        assertEquals("0", GatewayVersionInfoManager.getOperatorId());
    }
}
