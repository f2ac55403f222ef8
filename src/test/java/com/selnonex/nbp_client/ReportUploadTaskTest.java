package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.cia.CiaDao;
import com.selnonex.nbp_client.ui2.LoadStatus;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watch-time reports, sent when the viewer switches channel, against the stand-in report hosts. */
@RunWith(RobolectricTestRunner.class)
public class ReportUploadTaskTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness().start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** A report that can't be sent is stored, the next one goes out, and the next start sends the stored one. */
    @Test
    public void failedReportIsStoredAndSentAgain() throws Exception {
        MainActivity a = h.launchMain();
        h.awaitStatus(LoadStatus.SUCCESS);
        AppHarness.await(() -> h.played.size() == 1);
        AbsListView channels = find(a.findViewById(R.id.channel_type_pager));
        CiaDao store = CiaDao.getInstance(a);

        h.web.stop();
        Thread.sleep(5000); // periods under 5 s are not reported
        channels.performItemClick(null, 1, 1);
        AppHarness.await(() -> store.queryAll(null).size() == 1);
        h.web.start();
        channels.performItemClick(null, 0, 0); // the second channel has played 5 s by now
        AppHarness.await(() -> h.web.reports("r.stats.example").size() == 1);
        assertEquals(name(channels, 1), watched(h.web.reports("r.stats.example")));

        h.mainController().pause().stop().destroy();
        a = h.launchMain();
        AppHarness.await(() -> h.web.reports("r.reports.example").size() == 1);
        assertEquals(name(channels, 0), watched(h.web.reports("r.reports.example")));
        AppHarness.await(() -> store.queryAll(null).isEmpty());
    }

    /** The channel name a report starts with: [length][name][start][end][device id][operator]. */
    private static String watched(List<byte[]> reports) {
        byte[] report = reports.get(0);
        return new String(report, 1, report[0], StandardCharsets.UTF_8);
    }

    private static String name(AbsListView channels, int position) {
        return ((Channel) channels.getAdapter().getItem(position)).getServiceName();
    }

    /** The first channel page's list. */
    private static AbsListView find(View v) {
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
