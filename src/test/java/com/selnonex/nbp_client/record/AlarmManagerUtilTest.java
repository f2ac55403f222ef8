/*
 * Checks AlarmManagerUtil's repeating start of DownloadProgramService under Robolectric's main
 * looper. There is one start right after startTask, another once the clock moves on 10 s, and none
 * in the 30 s after stopTask. getNextStartedService takes each recorded start off the queue, so
 * null means nothing new was started.
 */
package com.selnonex.nbp_client.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selnonex.nbp_client.record.down.DownloadProgramService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerUtilTest {
    /** startTask starts DownloadProgramService at once and every 10 s after; stopTask ends it. */
    @Test
    public void tickerStartsServiceUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        AlarmManagerUtil ticker = AlarmManagerUtil.getInstance(app);
        ticker.startTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadProgramService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());

        // idleFor moves the looper clock forward and runs every task due in that span, so the 10 s
        // tick fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(DownloadProgramService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());

        ticker.stopTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowApp.getNextStartedService());
    }
}
