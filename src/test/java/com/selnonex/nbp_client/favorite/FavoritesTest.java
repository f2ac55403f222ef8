/*
 * Exercises favourites end to end in MainActivity through AppHarness. addFromPlayer plays channels
 * from the live list, presses the player's favourite button, and then checks FavoriteStore and the
 * live page's favourites category. The two tests use the favourites page in list mode and in grid
 * mode (CHANNEL_MODE 2). They delete entries by swipe and by long press, checking both
 * FavoriteStore and the adapter count after each deletion. Playback is checked through the
 * harness's list of played URLs, and the list test also waits for a statistics report received by
 * the web host.
 */
package com.selnonex.nbp_client.favorite;

import static com.selnonex.nbp_client.AppHarness.find;
import static com.selnonex.nbp_client.AppHarness.menu;
import static com.selnonex.nbp_client.AppHarness.row;
import static com.selnonex.nbp_client.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.util.Preferences;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites added from the player, shown by the live page's category and the favourites page, deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private AppHarness h;
    /**
     * Set by addFromPlayer; the tests use it after that call.
     */
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness().start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Every event of one gesture passes the same down time. at is the offset from it, giving an
     * event time of down + at.
     */
    private static void touch(View list, int action, long down, long at, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, x, y, 0));
    }

    /** The channel names of every shown channel page of the live page (one page per category). */
    private static void channelPages(View root, List<List<String>> pages) {
        // A shown AdapterView whose first item is a Channel counts as one category page. isShown
        // leaves out pager pages that are not on screen.
        if (root.isShown() && root instanceof AdapterView && ((AdapterView) root).getCount() > 0
                && ((AdapterView) root).getItemAtPosition(0) instanceof Channel) {
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < ((AdapterView) root).getCount(); i++) {
                ids.add(((Channel) ((AdapterView) root).getItemAtPosition(i)).getServiceName());
            }
            pages.add(ids);
        }
        // Recurses into every child, so pages are found at any depth of the view tree.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            channelPages(((ViewGroup) root).getChildAt(i), pages);
        }
    }

    /** Plays each channel from the live page's list and taps the player's favourite button; checks the favourites page. */
    private void addFromPlayer(String... names) throws Exception {
        a = h.launchMain();
        h.awaitStatus(LoadStatus.SUCCESS);
        for (int i = 0; i < names.length; i++) {
            // The first name is expected to be the channel already playing after launch, so only
            // the later ones are tapped in the list.
            if (i > 0) {
                tap(row(a.getWindow().getDecorView(), names[i]));
            }
            a.findViewById(R.id.im_favo_smallscreen).performClick();
        }
        // FavoriteStore must keep the order in which the favourite button was pressed.
        assertEquals(Arrays.asList(names), favouriteNames());
        // Opens the favourites category by its label, then lets a simulated second pass so its
        // page is laid out.
        find(a.getWindow().getDecorView(), NbpApp.favoriteLabel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<List<String>> pages = new ArrayList<List<String>>();
        channelPages(a.getWindow().getDecorView(), pages);
        assertTrue(pages.toString(), pages.contains(Arrays.asList(names)));
    }

    private List<String> favouriteNames() {
        List<String> names = new ArrayList<String>();
        for (Object f : FavoriteStore.getInstance(NbpApp.getAppContext()).getFavorites()) {
            names.add(((FavoriteInfo) f).getServiceName());
        }
        return names;
    }

    @Test
    public void listPageTapPlaysAndReportsSwipeAndLongPressDelete() throws Exception {
        addFromPlayer("News One", "Sport Two", "News Two");
        menu(a, R.string.slidememu_favorite);
        View decor = a.getWindow().getDecorView();
        ListView list = (ListView) a.findViewById(R.id.smlv_favorite);
        assertEquals(3, list.getCount());

        tap(row(decor, "Sport Two"));
        // Sport Two plays service 202, seen at the end of the URL handed to the player.
        assertTrue(h.played.get(h.played.size() - 1).endsWith("/live/202/index.m3u8"));
        menu(a, R.string.slidememu_favorite);
        // Five real seconds give the Sport Two viewing a duration before switching to News One,
        // which the report check below relies on.
        Thread.sleep(5000);
        tap(row(decor, "News One"));
        // name length, name, start and end seconds, device id (the player's own reports add 2 operator bytes)
        String devId = h.gateway.property("devid");
        // Byte 0 is the name length and the name starts at byte 1. With the 9-byte Sport Two,
        // bytes 10 to 17 hold the start and end seconds and the device id starts at byte 18, so
        // the total is 18 plus the id length.
        AppHarness.await(() -> h.web.reports("r.stats.example").stream().anyMatch(p -> p.length == 18 + devId.length()
                && "Sport Two".equals(new String(p, 1, p[0], StandardCharsets.UTF_8))
                && devId.equals(new String(p, 18, devId.length(), StandardCharsets.UTF_8))));

        menu(a, R.string.slidememu_favorite);
        list = (ListView) a.findViewById(R.id.smlv_favorite);
        View row = row(decor, "News One");
        // Gestures aim at the vertical centre of the row, measured within the list.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Swipes left from 10 px inside the right edge, 25 px every 20 ms for ten moves. The up
        // event comes at 220 ms, 250 px from the start, revealing the row's delete control that is
        // clicked next.
        touch(list, MotionEvent.ACTION_DOWN, t, 0, list.getWidth() - 10, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, t, i * 20, list.getWidth() - 10 - i * 25, y);
        }
        touch(list, MotionEvent.ACTION_UP, t, 220, list.getWidth() - 260, y);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Sport Two", "News Two"), favouriteNames());
        assertEquals(2, list.getCount());

        row = row(decor, "Sport Two");
        y = row.getTop() + row.getHeight() / 2f;
        // A down event with no up, held for a simulated second, acts as a long press. The popup it
        // opens dims the window to alpha 0.6.
        touch(list, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 0, 20, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.6f, a.getWindow().getAttributes().alpha, 0.01f);
        ((FavoriteFragment) a.getSupportFragmentManager().findFragmentByTag("collect")).popupWindow.getContentView()
                .findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting from the popup closes it and brings the window alpha back to 1.0.
        assertEquals(1.0f, a.getWindow().getAttributes().alpha, 0.01f);
        assertEquals(Arrays.asList("News Two"), favouriteNames());
        assertEquals(1, list.getCount());
    }

    @Test
    public void gridModePagesAndLongPressDelete() throws Exception {
        // Set before addFromPlayer launches the activity, so the favourites page opens as a grid.
        new Preferences(NbpApp.getAppContext()).putInt("CHANNEL_MODE", 2);
        addFromPlayer("News One", "Sport Two");
        menu(a, R.string.slidememu_favorite);
        AdapterView grid = (AdapterView) a.findViewById(R.id.gridView_favorite_fragment_grid);
        assertEquals(2, grid.getCount());
        // A long press 5 px inside the second cell's top-left corner targets Sport Two, the second
        // favourite.
        View cell = grid.getChildAt(1);
        touch(grid, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 0, cell.getLeft() + 5, cell.getTop() + 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((FavoriteGridFragment) a.getSupportFragmentManager().findFragmentByTag("collect_grid")).popupWindow.getContentView()
                .findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("News One"), favouriteNames());
        assertEquals(1, grid.getCount());
        // After the deletion the only cell is News One, which must play service 101.
        tap(grid.getChildAt(0));
        assertTrue(h.played.get(h.played.size() - 1).endsWith("/live/101/index.m3u8"));
    }
}
