/*
 * Checks EpgDownloadManager, EpgRefresher and EpgLoader against listings served by a local Gateway
 * and WebHost, reading results back from the epg_table database. Every channel gets the same
 * six-programme day, so the expected current programme and schedule length are computed from the
 * wall clock. For that reason setUp first waits out any minute in which those answers could
 * change. Tests start the downloader, advance the Robolectric main looper with idleFor so
 * scheduled work runs, then poll the database through awaitDay. tearDown stops both singletons and
 * restores auto gateway mode.
 */
package com.selnonex.nbp_client.epg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.channel.ChannelManagerTest;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.util.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Gateway;
import standin.WebHost;

@RunWith(RobolectricTestRunner.class)
public class EpgDownloadManagerTest {
    /** stubs/data/epg.txt: the same day for every channel. */
    private static final int[] STARTS = { 0, 600, 900, 1200, 1800, 2000 };
    private static final String[] TITLES = { "Night Programme", "Morning Show", "Noon Report", "Afternoon Matinee",
            "Evening News", "Late Film" };
    private static final String[] CHANNELS = { "101", "102", "201", "202" };

    private Gateway gateway;
    private WebHost web;

    @Before
    public void setUp() throws Exception {
        // Done first, so the current programme cannot change between setup and the assertions.
        awaitSteadySchedule();
        gateway = new Gateway();
        gateway.start();
        web = new WebHost(gateway);
        web.start();
        // Rows from earlier tests are deleted so the counts start at zero.
        DatabaseHelper.getInstance(NbpApp.getAppContext()).getWritableDatabase().delete("epg_table", null, null);
        AppHarness.useGateway(gateway);
        ChannelManagerTest.load();
    }

    @After
    public void tearDown() {
        EpgDownloadManager.getInstance(NbpApp.getAppContext()).stop();
        EpgRefresher.getInstance().stop();
        GatewaySettings.getInstance().setGatewayModeAuto(true);
        web.stop();
        gateway.stop();
    }

    private static int rows(String channel, int dayOffset) {
        // Dates are keyed as yyMMdd. The long literal keeps dayOffset times 86,400,000 ms from
        // overflowing int, and an offset of 1 names tomorrow's key.
        String date = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() + dayOffset * 86400000L));
        Cursor c = DatabaseHelper.getInstance(NbpApp.getAppContext()).getReadableDatabase()
                .rawQuery("SELECT count(*) FROM epg_table WHERE channel=? AND date=?", new String[] { channel, date });
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** Waits for the download pool until every channel has six programmes on the given day. */
    private static void awaitDay(int dayOffset) throws InterruptedException {
        AppHarness.await(() -> Arrays.stream(CHANNELS).allMatch(channel -> rows(channel, dayOffset) == 6));
    }

    /** The app and the expectations here read the wall clock: waits while a minute at which the expected
     *  programmes change (a programme's start, midnight among them, or 20:01) is under a minute away. */
    private static void awaitSteadySchedule() throws InterruptedException {
        for (;;) {
            // Formats the time one minute ahead as an HHmm integer. At 17:59:30 this gives 1800, a
            // programme start, so the loop sleeps a second and tries again. 2001 guards the 20:00
            // cut-off used in the schedule-size assertion.
            int next = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date(System.currentTimeMillis() + 60000)));
            if (next != 2001 && Arrays.stream(STARTS).noneMatch(start -> start == next)) {
                return;
            }
            Thread.sleep(1000);
        }
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void downloadsListingsAndReadsNowPlayingAndSchedule() throws Exception {
        EpgDownloadManager.getInstance(NbpApp.getAppContext()).start();
        idleFor(500);
        awaitDay(0);
        awaitDay(1); // only the listings host serves the next day

        // now is HHmm as an int, so comparing it with STARTS orders times within the day.
        int now = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
        int current = 0;
        int later = 0;
        // current ends on the last programme already started, and later counts those still to
        // come. At 13:15 (1315), current is 3 (Afternoon Matinee at 1200) and later is 2.
        for (int i = 0; i < STARTS.length; i++) {
            if (STARTS[i] <= now) {
                current = i;
            } else {
                later++;
            }
        }
        String title = "News One " + TITLES[current];

        EpgRefresher.getInstance().start();
        // Ten simulated seconds let the refresher's scheduled work run before the now-playing
        // title is read.
        idleFor(10 * 1000);
        assertEquals(title, EpgRefresher.getInstance().getProgram("101").getTitle());

        final List[] schedule = new List[1];
        new EpgLoader(NbpApp.getAppContext()).fetchAsync("101", new EpgCallback() {
            @Override
            public void onLoaded(List programs, String channelId) {
                schedule[0] = programs;
            }
        });
        AppHarness.await(() -> schedule[0] != null);
        EpgProgram first = (EpgProgram) schedule[0].get(0);
        assertEquals(title, first.getTitle());
        assertEquals(String.format("%02d:%02d", STARTS[current] / 100, STARTS[current] % 100), first.getStartTime());
        // After 20:00 the next day's programmes that start after its 00:00 follow today's later ones.
        assertEquals(1 + later + (now > 2000 ? STARTS.length - 1 : 0), schedule[0].size());

        // Two loaders at once, both background runs done before either callback: each hears its own channel.
        final List<String> heard = new CopyOnWriteArrayList<String>();
        // Cleared so the loop below can see when the 102 load has been recorded.
        EpgLoader.lastLoadedServiceId = null;
        for (final String channel : new String[] { "101", "102" }) {
            new EpgLoader(NbpApp.getAppContext()).fetchAsync(channel, (programs, channelId) -> heard.add(channel + "=" + channelId));
        }
        // Sleeps the test thread up to 500 times 10 ms until the 102 load is recorded, and only
        // then awaits both callbacks.
        for (int i = 0; i < 500 && !"102".equals(EpgLoader.lastLoadedServiceId); i++) {
            Thread.sleep(10);
        }
        AppHarness.await(() -> heard.size() == 2);
        // The 101-then-102 order, with each id matching, shows each callback received its own
        // channel.
        assertEquals(Arrays.asList("101=101", "102=102"), heard);
    }

    @Test
    public void retriesAnUnreadableIndexAndFallsBackToTheGatewayCopy() throws Exception {
        // The gateway's /epg.xml starts malformed, so the first attempt cannot succeed.
        gateway.setMalformed("/epg.xml", true);
        // A listing cut off inside the third programme of the day.
        web.route("listings.example", "/epg/", (ex, body) -> {
            String path = ex.getRequestURI().getPath();
            // The channel id is the file name without its four-character extension, so a path
            // ending /101.xml gives 101.
            String doc = gateway.epgDocument(path.substring(path.lastIndexOf('/') + 1, path.length() - 4), 2);
            // Cutting the text before Noon leaves the document unfinished inside the third
            // programme.
            return doc.substring(0, doc.indexOf("Noon")).getBytes("UTF-8");
        });
        EpgDownloadManager.getInstance(NbpApp.getAppContext()).start();
        idleFor(500);
        // The gateway copy is repaired only after the first attempt, so data can only arrive
        // through a retry.
        gateway.setMalformed("/epg.xml", false);
        Thread.sleep(500);
        // Half a real second later, nothing is stored for today, because the looper has not yet
        // been advanced to run a retry.
        assertEquals(0, rows("101", 0));

        // Ten simulated seconds drive the retry, which must fill today from the repaired gateway
        // copy.
        idleFor(10 * 1000);
        awaitDay(0);
        // Tomorrow stays empty because only the listings host serves the next day, and its answers
        // here are cut off.
        assertEquals(0, rows("101", 1));
    }
}
