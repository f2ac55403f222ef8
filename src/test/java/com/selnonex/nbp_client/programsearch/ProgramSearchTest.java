/*
 * Drives programme search through AppHarness, which setUp starts before each test and tearDown
 * stops after it. The test launches MainActivity, waits for a successful load, seeds the EPG
 * database with five programmes two and three days ahead, and opens the search page from the side
 * menu. Each keyword goes through search(), and the assertions read the views only after it
 * returns. Four titles contain "Cup" and match the lowercase keyword "cup", so the results hold
 * two date groups. A tap on a channel row switches the page to live and plays that channel.
 */
package com.selnonex.nbp_client.programsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.epg.EpgDbDao;
import com.selnonex.nbp_client.ui2.LoadStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Programme search from the side menu, results grouped by date, a tap plays the channel, a blank keyword refused. */
@RunWith(RobolectricTestRunner.class)
public class ProgramSearchTest {
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness().start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Shifts today by fromToday days and formats it with pattern in the default locale.
     * Calendar.add carries over month and year ends, so day(2, "yyMMdd") is always the day after
     * tomorrow as six digits.
     */
    private static String day(int fromToday, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /**
     * Sets the keyword and clicks search, then waits until the loading dialog is gone and drains
     * the main looper. Only then do the toast or the result views posted after loading exist for
     * the assertions.
     */
    private static void search(MainActivity a, String keyword) throws InterruptedException {
        ((EditText) a.findViewById(R.id.searchText)).setText(keyword);
        a.findViewById(R.id.searchButton).performClick();
        AppHarness.await(() -> !LoadingDialog.isLoadingShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultsByDateTapPlaysBlankRefused() throws Exception {
        MainActivity a = h.launchMain();
        h.awaitStatus(LoadStatus.SUCCESS);
        EpgDbDao epg = EpgDbDao.getInstance(NbpApp.getAppContext());
        // The yyMMdd text read as an int is the date key insertProgram takes. Start and end times
        // are hhmm ints, and the 1130 start is shown as "11:30" below.
        int in2 = Integer.parseInt(day(2, "yyMMdd"));
        int in3 = Integer.parseInt(day(3, "yyMMdd"));
        epg.insertProgram("101", in2, 900, 1000, "Cup Final");
        epg.insertProgram("202", in2, 1000, 1100, "Cup Final Replay");
        epg.insertProgram("101", in2, 1130, 1200, "Cup Final Review");
        epg.insertProgram("202", in3, 900, 1000, "Cup Final Highlights");
        epg.insertProgram("102", in3, 900, 1000, "Cooking");
        AppHarness.menu(a, R.string.slidememu_search);

        // Two spaces count as blank, so the search is refused with a toast instead of run.
        search(a, "  ");
        assertEquals(AppHarness.string(R.string.programserach_cannot_null), AppHarness.toast());
        search(a, "nothing like it");
        assertEquals(View.VISIBLE, a.findViewById(R.id.noProgram).getVisibility());

        search(a, "cup");
        ExpandableListView results = (ExpandableListView) a.findViewById(R.id.expandable_list_view);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.noProgram).getVisibility());
        // One group per date: in2 (channels 101 and 202) and in3 (202 only); "Cooking" never
        // matches.
        assertEquals(2, results.getExpandableListAdapter().getGroupCount());
        View decor = a.getWindow().getDecorView();
        // Header of the in2 group: yy/MM/dd, eight spaces, the weekday name, then the
        // day_after_tomorrow label, since in2 is two days ahead.
        assertTrue(AppHarness.find(decor, day(2, "yy/MM/dd") + "        " + day(2, "EEEE")
                + a.getString(R.string.day_after_tomorrow)) != null);
        assertEquals(2, results.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, results.getExpandableListAdapter().getChildrenCount(1));
        // Each channel row holds its own ListView of that day's matches; for 101 these are the 900
        // and 1130 programmes.
        View news = AppHarness.row(decor, "101");
        ListView programmes = (ListView) news.findViewById(R.id.listView);
        assertEquals(2, programmes.getCount());
        assertEquals("11:30", ((TextView) programmes.getChildAt(1).findViewById(R.id.starttime)).getText().toString());
        assertEquals("Cup Final Review", ((TextView) programmes.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // The tap ends in playback: the last URL in h.played must end with channel 202's live
        // path, and the page head must show the live label.
        AppHarness.row(decor, "202").findViewById(R.id.VIPinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHarness.await(() -> h.played.get(h.played.size() - 1).endsWith("/live/202/index.m3u8"));
        assertEquals(a.getString(R.string.slidememu_live), ((TextView) a.findViewById(R.id.tv_page_head_slidememu)).getText());
        assertFalse(LoadingDialog.isLoadingShowing());
    }
}
