package com.selnonex.nbp_client.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.util.HttpUtil;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class AdDataManagerTest {
    private Gateway gateway;
    private AdDataManager manager;

    @Before
    public void setUp() throws Exception {
        gateway = new Gateway();
        gateway.start();
        GatewaySettings.getInstance().setGatewayModeAuto(false);
        GatewaySettings.getInstance().setManualGatewayIp(gateway.host());
        GatewaySettings.getInstance().setManualGatewayPort(gateway.port());
        GatewayDiscoveryManager.getInstance().discover();
        // The singleton outlives a test; each test's storage is new.
        Field instance = AdDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = AdDataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /** x-app.xml names the package; it is downloaded, unpacked into the ad directory and parsed. */
    @Test
    public void downloadsUnpacksAndParsesSchedule() throws Exception {
        // A cold sandbox loads the HTTP client slower than the app's 3 s timeout allows.
        assertNotNull(HttpUtil.fetchBytes(gateway.url() + "/x-app.xml", 30000));
        CountDownLatch done = new CountDownLatch(1);
        manager.setListener(done::countDown);
        manager.loadAd();
        long deadline = System.currentTimeMillis() + 15000;
        while (done.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, done.getCount());

        assertEquals(1, AdDataManager.getLaunchAdItems().size());
        PaymentInfo launch = (PaymentInfo) AdDataManager.getLaunchAdItems().get(0);
        assertEquals(3, launch.getStatus());
        assertEquals("launch_p.png", launch.getSummary());
        AdSection awaken = manager.getAdGroup();
        assertEquals(30, awaken.getPosition());
        VersionInfo awakenItem = (VersionInfo) awaken.getItems().get(0);
        assertEquals(3, awakenItem.getVersion());
        assertEquals("awaken_p.png", awakenItem.getUrl());
        assertNotNull(AdDataManager.findCornerAd("101"));

        File dir = new File(AdDataManager.getAdDirectory());
        assertTrue(new File(dir, "launch_p.png").isFile());
        assertFalse(new File(dir, "ads.tar.gz").exists());
    }

    /** A cached schedule is wiped, awaken section and version too, when x-app.xml can't be had;
     *  a cut-off ADSchedule.xml does not parse. */
    @Test
    public void fetchFailureWipesCacheAndMalformedScheduleFails() throws Exception {
        File dir = new File(AdDataManager.getAdDirectory());
        for (File f : new File(Gateway.DATA, "ad").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        assertTrue(manager.hasSchedule());
        assertNotNull(manager.getAdGroup());

        gateway.stop();
        manager.loadAd();
        File schedule = new File(dir, "ADSchedule.xml");
        long deadline = System.currentTimeMillis() + 10000;
        while (schedule.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(0, dir.list().length);
        assertEquals(0, AdDataManager.scheduleVersion);
        assertNull(manager.getAdGroup());
        assertEquals(0, AdDataManager.getLaunchAdItems().size());

        FileWriter w = new FileWriter(schedule);
        w.write("<ads version=\"3\"><splashscreen duration=\"3\" portrait=\"p.png\"/><awaken");
        w.close();
        assertFalse(manager.hasSchedule());
    }
}
