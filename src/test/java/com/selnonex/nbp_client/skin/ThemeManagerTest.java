/*
 * Builds skin folders under the package's skin directory on external storage. It calls
 * AppHarness.freshSingletons before ThemeManager.getInstance, so the manager reads that storage
 * anew. The first test checks listing, saving by name and colour parsing. The second feeds the
 * manager's handler a download that is not an archive. It then listens on the default EventBus for
 * the result the skin page would get.
 */
package com.selnonex.nbp_client.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Message;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.ui2.SkinDownloadResult;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    /** A skin folder with colorSchedule.xml is listed; one without it is dropped. */
    @Test
    public void listsSavesAndReturnsCurrentTheme() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File skins = new File(Environment.getExternalStorageDirectory(), ctx.getPackageName() + "/skin");
        new File(skins, "Broken").mkdirs();
        File blue = new File(skins, "Blue");
        blue.mkdirs();
        FileWriter w = new FileWriter(new File(blue, "colorSchedule.xml"));
        // Each colour is four dot-separated numbers, red.green.blue and a fourth. The title bar
        // takes navigation bg and the EPG text takes channel-list title.
        w.write("<x><navigation bg=\"10.20.30.128\" title=\"250.250.250.255\"/><channel-list bg=\"1.2.3.4\" title=\"40.50.60.255\"/></x>");
        w.close();

        // The singleton outlives earlier tests of this JVM and keeps their storage folder: start afresh.
        AppHarness.freshSingletons();
        ThemeManager manager = ThemeManager.getInstance(ctx);
        // Broken, which has no colorSchedule.xml, is not among these two entries.
        assertEquals(2, manager.getSkins().size());
        assertFalse(ThemeManager.isNotDefaultSkin(manager.getCurrentSkin()));

        manager.saveCurrentTheme("Blue");
        ThemeConfig current = manager.getCurrentSkin();
        assertEquals("Blue", current.name);
        // Color.rgb is opaque, so the fourth value of navigation bg, 128, does not reach the
        // title-bar colour.
        assertEquals(Color.rgb(10, 20, 30), current.getTitleBarColor());
        assertEquals(Color.rgb(40, 50, 60), current.getEpgTextColor());

        manager.saveCurrentTheme("Broken");
        // A saved name whose folder has no colour file falls back to the default skin.
        assertEquals(NbpApp.defaultSkinLabel, manager.getCurrentSkin().name);
    }

    /** What the skin page hears of a download. */
    public static class Results {
        /**
         * The test thread polls this list while onEvent may add to it from the posting thread, so
         * the list is a concurrent one.
         */
        final List<SkinDownloadResult> seen = new CopyOnWriteArrayList<>();

        public void onEvent(SkinDownloadResult result) {
            seen.add(result);
        }
    }

    @Test
    public void downloadThatWillNotUnpackIsReportedFailed() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppHarness.freshSingletons();
        ThemeManager manager = ThemeManager.getInstance(ctx);
        File download = new File(ctx.getCacheDir(), "Amber.tar.gz");
        Files.write(download.toPath(), "not an archive".getBytes("US-ASCII"));
        Results results = new Results();
        EventBus.getDefault().register(results);
        try {
            // Message what 1 with the file path as obj is what the manager's handler treats as a
            // finished download to unpack.
            Message.obtain(manager.handler, 1, download.getPath()).sendToTarget();
            AppHarness.await(() -> !results.seen.isEmpty());
            assertEquals(SkinDownloadResult.SKIN_DOWN_FAILED, results.seen.get(0));
        } finally {
            // Unregistered in finally so the default bus, which later tests share, does not keep
            // this subscriber.
            EventBus.getDefault().unregister(results);
        }
    }
}
