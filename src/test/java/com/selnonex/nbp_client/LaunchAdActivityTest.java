/*
 * Checks LaunchAdActivity's countdown over a two-entry splash schedule written straight into the
 * ad directory. freshSingletons runs first so that AdDataManager.getInstance is built anew for
 * this application. Two portrait images are copied from the gateway's data folder, and
 * ADSchedule.xml names them with durations 2 and 3. The activity shows the summed countdown, and
 * the main looper is advanced a second at a time to watch the ad index switch and the activity
 * finish.
 */
package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnonex.nbp_client.ad.AdDataManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class LaunchAdActivityTest {
    /** Two launch ads of 2 s and 3 s: the second starts its own count, so the screen stays until
     *  the countdown of 5 ends (at 1, after four ticks). */
    @Test
    public void secondAdKeepsItsOwnDuration() throws Exception {
        AppHarness.freshSingletons();
        AdDataManager manager = AdDataManager.getInstance(RuntimeEnvironment.getApplication());
        File dir = new File(AdDataManager.getAdDirectory());
        for (String name : new String[] {"launch_p.png", "awaken_p.png"}) {
            // REPLACE_EXISTING keeps the copy from failing when files of the same name are already
            // in the ad directory.
            Files.copy(new File(Gateway.DATA, "ad/" + name).toPath(), new File(dir, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        FileWriter w = new FileWriter(new File(dir, "ADSchedule.xml"));
        w.write("<ads version=\"3\"><splashscreen duration=\"2\" landscape=\"l.png\" portrait=\"launch_p.png\"/>"
                + "<splashscreen duration=\"3\" landscape=\"l.png\" portrait=\"awaken_p.png\"/></ads>");
        w.close();
        assertTrue(manager.hasSchedule());

        LaunchAdActivity activity = Robolectric.buildActivity(LaunchAdActivity.class).setup().get();
        // 2 + 3 = 5 seconds in all.
        assertEquals("5", activity.timerText.getText().toString());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // After three one-second ticks the count stands at 2 and the first ad's two seconds are
        // over, so adIndex is 1 while the activity still runs.
        for (int i = 0; i < 3; i++) {
            looper.idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, activity.adIndex);
        assertFalse(activity.isFinishing());
        // The fourth tick brings the count to 1, and the activity finishes without waiting out the
        // last second.
        looper.idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
