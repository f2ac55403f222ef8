/*
 * Runs MainActivity against the gateway served by AppHarness and checks three outcomes of its
 * load. These are a successful discovery that fills the live page, the error text for each failed
 * start, and the lifecycle work after success: the upgrade dialog, the awaken ad and the local HLS
 * server. Each test builds its own harness and stops it in finally so that ports and singletons do
 * not carry over. errorShown launches MainActivity, waits for the given LoadStatus, drains the
 * main looper, checks that SUCCESS was never reported, and reads tv_error_message.
 */
package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selnonex.nbp_client.ad.AdDataManager;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.update.UpgradeDialog;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void discoveryFindsTheGatewayAndTheLivePageShowsItsChannels() throws Exception {
        AppHarness h = new AppHarness().start();
        try {
            MainActivity main = h.launchMain();
            h.awaitStatus(LoadStatus.SUCCESS);
            // Source 1, together with the harness gateway's URL, MAC (compared
            // case-insensitively), devid and operatorid, shows the values came from the discovered
            // gateway's properties.
            assertEquals(1, GatewayDiscoveryManager.getInstance().getSource());
            assertEquals(h.gateway.url(), GatewayDiscoveryManager.getInstance().getUrl());
            assertEquals(h.gateway.property("mac").toLowerCase(),
                    GatewayDiscoveryManager.getInstance().getMac().toLowerCase());
            assertEquals(h.gateway.property("devid"), GatewayVersionInfoManager.getDevId());
            assertEquals(h.gateway.property("operatorid"), GatewayVersionInfoManager.getInstance().getOperatorId());
            // The channel list fills after SUCCESS, so the screen text is polled; the newlines
            // show one channel, its no-programme line, then the next channel.
            AppHarness.await(() -> AppHarness.screenText(main.getWindow().getDecorView())
                    .contains("News One\nNo programme information\nNews Two"));
            assertTrue(main.isGatewayReady());
        } finally {
            h.stop();
        }
    }

    private static String errorShown(AppHarness h, LoadStatus status) throws InterruptedException {
        MainActivity main = h.launchMain();
        h.awaitStatus(status);
        // Drains work posted by the status change so the error view holds its final text.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(h.statuses.contains(LoadStatus.SUCCESS));
        return ((TextView) main.findViewById(R.id.tv_error_message)).getText().toString();
    }

    @Test
    public void noWifiNoGatewayAndATooNewGatewayEachGiveTheirMessage() throws Exception {
        AppHarness h = new AppHarness().start();
        try {
            // With Wi-Fi cleared, the load ends in ERROR with the disconnected text even though
            // the gateway is running.
            AppHarness.setWifi(null);
            assertEquals(AppHarness.string(R.string.init_wifi_disconnected), errorShown(h, LoadStatus.ERROR));
        } finally {
            h.stop();
        }
        // This harness is never started, so no gateway answers and the load ends in ERROR with the
        // no-gateway text.
        h = new AppHarness();
        try {
            assertEquals(AppHarness.string(R.string.init_dialog_no_getgateway), errorShown(h, LoadStatus.ERROR));
        } finally {
            h.stop();
        }
        h = new AppHarness();
        // Set before start so the gateway reports this miniversion from its first answer; the test
        // expects UPDATE with the invalid-version text for it.
        h.gateway.setProperty("miniversion", "1.0.0.2");
        try {
            h.start();
            assertEquals(AppHarness.string(R.string.init_dialog_invalid_version), errorShown(h, LoadStatus.UPDATE));
        } finally {
            h.stop();
        }
    }

    @Test
    public void upgradeOfferedAtStartStopReleasesAwakenAdAfterLongBackgroundDestroyStopsHlsServer() throws Exception {
        AppHarness h = new AppHarness().start();
        try {
            MainActivity main = h.launchMain();
            h.awaitStatus(LoadStatus.SUCCESS);
            Dialog upgrade = AppHarness.awaitDialog(UpgradeDialog.class);
            assertTrue(AppHarness.screenText(upgrade.getWindow().getDecorView()).contains("1.0.2016.0601"));
            upgrade.dismiss();
            // Waits for the awaken section and a second /epg.xml request, so 2 is the baseline for
            // the count checked after 31 minutes.
            AppHarness.await(() -> AdDataManager.getInstance(main).getAwakenSection() != null
                    && Collections.frequency(h.gateway.requests, "/epg.xml") == 2);
            // The gateway's schedule asks for 30 s in the background; this one for 1 s (the app reads the wall clock).
            Path schedule = Paths.get(AdDataManager.getAdDirectory(), "ADSchedule.xml");
            Files.write(schedule, new String(Files.readAllBytes(schedule), StandardCharsets.UTF_8)
                    .replace("backgroundthresholdtime=\"30\"", "backgroundthresholdtime=\"1\"").getBytes(StandardCharsets.UTF_8));
            assertTrue(AdDataManager.getInstance(main).hasSchedule());
            // A connection to port 1199 succeeds while the activity runs; the same connection must
            // be refused after destroy.
            new Socket("127.0.0.1", 1199).close();

            ActivityController<MainActivity> controller = h.mainController();
            controller.pause().stop();
            // Stopped for 31 minutes: the EPG download (every 30 minutes) was released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
            // Still 2 after 31 looper minutes, so no download ran while the activity was stopped.
            assertEquals(2, Collections.frequency(h.gateway.requests, "/epg.xml"));
            // A real sleep, because the threshold is measured on the wall clock and not the
            // looper; 1100 ms passes the 1 s threshold.
            Thread.sleep(1100);
            // Drops intents queued so far, so the next one read is the one started on resume.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            controller.restart().resume();
            Intent awaken = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LaunchAdActivity.class.getName(), awaken.getComponent().getClassName());
            assertEquals(MainActivity.adAwakenType, awaken.getStringExtra(MainActivity.adTypeKey));

            controller.pause().stop().destroy();
            // After destroy the connection must throw, so reaching fail means the server outlived
            // the activity.
            try {
                new Socket("127.0.0.1", 1199).close();
                fail("HlsServer still listens");
            } catch (IOException refused) {
                // stopped
            }
        } finally {
            h.stop();
        }
    }
}
