/*
 * Exercises the app's entry path, with an AppHarness started before each test and stopped after
 * it. The first test walks the first-run guide from InitActivity through FirstGuideActivity to
 * MainActivity. It then checks the double-back exit by trapping System.exit with a
 * SecurityManager, and starts InitActivity again to see the launch ad chosen instead of the guide.
 * The second test marks first run done and opens InitActivity with a view intent whose query
 * carries address and port. It then checks that GatewaySettings switched to manual and that
 * MainActivity reaches SUCCESS through that gateway.
 */
package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.selnonex.nbp_client.ad.AdDataManager;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.util.Preferences;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness().start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private static Intent nextStarted() {
        // Lets one second of main-looper time pass so that delayed main-thread work has run before
        // the next started activity is read; an intent started later than that would be missed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunGuideThenBackTwiceExitsAndTheNextStartShowsTheLaunchAd() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class, launcher).setup();
        Intent guideIntent = nextStarted();
        assertEquals(FirstGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The init activity is paused and stopped while the guide is in front, and restarted once
        // the guide finishes.
        init.pause().stop();
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class, guideIntent).setup().get();
        View enter = guide.findViewById(R.id.guide_btn_enter);
        assertEquals(View.GONE, enter.getVisibility());
        ((LinearLayout) guide.findViewById(R.id.guide_layout_dot)).getChildAt(2).performClick();
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // With the accept checkbox unticked, entering only shows the refuse toast and the guide
        // stays open.
        assertEquals(AppHarness.string(R.string.refuse_toast), AppHarness.toast());
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.fc_accept_check1).performClick();
        enter.performClick();
        assertTrue(guide.isFinishing());
        // Finishing the guide clears IS_FIRST_1, which is why the restarted InitActivity goes on
        // to MainActivity and not back to the guide.
        assertFalse(new Preferences(guide).getBoolean("IS_FIRST_1"));
        init.restart().resume();
        Intent mainIntent = nextStarted();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(init.get().isFinishing());
        init.pause().stop().destroy();
        h.launchMain();
        h.awaitStatus(LoadStatus.SUCCESS);
        // The exit is tried only once an ad schedule exists, so the later fresh InitActivity start
        // has one to show the launch ad from.
        AppHarness.await(() -> AdDataManager.getInstance(NbpApp.getAppContext()).hasSchedule());
        MainActivity main = h.mainController().get();
        main.onBackPressed();
        assertEquals(AppHarness.string(R.string.exit_app), AppHarness.toast());
        assertFalse(main.isFinishing());
        // This SecurityManager allows every permission but throws on checkExit. The second back
        // press's System.exit(0) therefore becomes an exception the test can catch, and the test
        // JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The manager is removed in finally so that later code runs without it even when an
            // assertion fails.
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        h.mainController().pause().stop().destroy();

        Robolectric.buildActivity(InitActivity.class, launcher).setup();
        assertEquals(LaunchAdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deepLinkSetsAManualGatewayThatTheAppConnectsTo() throws Exception {
        // First run is marked done so InitActivity goes straight to MainActivity with the link.
        new Preferences(NbpApp.getAppContext()).putBoolean("IS_FIRST_1", false);
        // The harness gateway's port goes into the query. The assertions below expect the address
        // and port query values as the manual gateway IP and port.
        Uri link = Uri.parse("ppt://x/vg?address=127.0.0.1&port=" + h.gateway.port());
        Robolectric.buildActivity(InitActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        GatewaySettings settings = GatewaySettings.getInstance();
        assertFalse(settings.isGatewayModeAuto());
        assertEquals("127.0.0.1:" + h.gateway.port(), settings.getManualGatewayIp() + ":" + settings.getManualGatewayPort());
        h.launchMain();
        h.awaitStatus(LoadStatus.SUCCESS);
        // GatewayDiscoveryManager reports source 4 for this connection, whereas the discovery test
        // in MainActivityTest expects 1.
        assertEquals(4, GatewayDiscoveryManager.getInstance().getSource());
        assertEquals(h.gateway.url(), GatewayDiscoveryManager.getInstance().getUrl());
    }
}
