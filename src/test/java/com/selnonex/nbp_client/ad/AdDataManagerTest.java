/*
 * Tests AdDataManager against a local Gateway that serves x-app.xml and an ad package. A full load
 * downloads, unpacks and parses the schedule into launch, awaken and corner ads. A separate test
 * shows that extractTarGz handles a folder entry. A third shows that a failed fetch wipes a cached
 * schedule and that a truncated ADSchedule.xml does not parse. setUp resets the singletons, starts
 * the gateway and points the app at it before fetching the manager, and the results are read both
 * from static members (getLaunchAdItems, scheduleVersion, findCornerAd) and from the instance.
 */
package com.selnonex.nbp_client.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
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
    /**
     * Taken from getInstance after freshSingletons, in each setUp.
     */
    private AdDataManager manager;

    @Before
    public void setUp() throws Exception {
        AppHarness.freshSingletons();
        gateway = new Gateway();
        gateway.start();
        AppHarness.useGateway(gateway);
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
        // The listener counts the latch down when loading ends, and the test waits on that count
        // through AppHarness.await.
        CountDownLatch done = new CountDownLatch(1);
        manager.setListener(done::countDown);
        manager.loadAd();
        AppHarness.await(() -> done.getCount() == 0);

        // The schedule yields one launch ad, with a duration of 3 and the portrait image
        // launch_p.png.
        assertEquals(1, AdDataManager.getLaunchAdItems().size());
        SplashScreenAd launch = (SplashScreenAd) AdDataManager.getLaunchAdItems().get(0);
        assertEquals(3, launch.getDuration());
        assertEquals("launch_p.png", launch.getPortrait());
        AwakenSection awaken = manager.getAwakenSection();
        // The awaken section carries its own background threshold of 30 and its own item list.
        assertEquals(30, awaken.getBackgroundThreshold());
        AwakenAd awakenItem = (AwakenAd) awaken.getItems().get(0);
        assertEquals(3, awakenItem.getDuration());
        assertEquals("awaken_p.png", awakenItem.getPortrait());
        // Corner ads are looked up statically, by id.
        assertNotNull(AdDataManager.findCornerAd("101"));

        File dir = new File(AdDataManager.getAdDirectory());
        assertTrue(new File(dir, "launch_p.png").isFile());
        // The package is deleted after unpacking, so only its contents remain in the ad directory.
        assertFalse(new File(dir, "ads.tar.gz").exists());
    }

    /** A package with a folder entry and a file inside it unpacks whole. */
    @Test
    public void packageWithAFolderUnpacksWhole() throws Exception {
        // The archive is built by hand so that it has a directory entry ahead of the file inside
        // that directory.
        File archive = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ads.tar.gz");
        byte[] png = Files.readAllBytes(new File(Gateway.DATA, "ad/corner.png").toPath());
        try (TarOutputStream tar = new TarOutputStream(new GZIPOutputStream(new FileOutputStream(archive)))) {
            tar.putNextEntry(new TarEntry("extra/"));
            tar.closeEntry();
            TarEntry entry = new TarEntry("extra/corner.png");
            // The entry size must match the bytes written, because the tar stream checks the count
            // when the entry is closed.
            entry.setSize(png.length);
            tar.putNextEntry(entry);
            tar.write(png);
            tar.closeEntry();
        }
        // Files are extracted into the ad directory under their archive paths, and the boolean
        // result reports success.
        assertTrue(AdDataManager.extractTarGz(archive.getPath()));
        assertTrue(new File(AdDataManager.getAdDirectory(), "extra/corner.png").isFile());
    }

    /** A cached schedule is wiped, awaken section and version too, when x-app.xml can't be had;
     *  a cut-off ADSchedule.xml does not parse. */
    @Test
    public void fetchFailureWipesCacheAndMalformedScheduleFails() throws Exception {
        File dir = new File(AdDataManager.getAdDirectory());
        // Copying the gateway's ad files in gives the manager a cached schedule before any load.
        for (File f : new File(Gateway.DATA, "ad").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        assertTrue(manager.hasSchedule());
        assertNotNull(manager.getAwakenSection());

        // With the gateway down, x-app.xml cannot be fetched.
        gateway.stop();
        manager.loadAd();
        AppHarness.await(() -> dir.list().length == 0); // the in-memory schedule is dropped before the files
        assertEquals(0, AdDataManager.scheduleVersion);
        assertNull(manager.getAwakenSection());
        assertEquals(0, AdDataManager.getLaunchAdItems().size());

        // The schedule is cut off in the middle of a tag, so parsing fails and hasSchedule reports
        // false.
        FileWriter w = new FileWriter(new File(dir, "ADSchedule.xml"));
        w.write("<ads version=\"3\"><splashscreen duration=\"3\" portrait=\"p.png\"/><awaken");
        w.close();
        assertFalse(manager.hasSchedule());
    }
}
