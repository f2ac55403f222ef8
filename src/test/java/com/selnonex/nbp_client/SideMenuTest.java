/*
 * Drives MainActivity's side menu through an AppHarness that is started before each test and
 * stopped after it, so each test begins with a fresh app. The first test taps menu rows by
 * position and checks the page type, title, fragment tag and visibility from parallel arrays
 * indexed by step. The second test clicks the About, feedback and skin buttons, runs the launched
 * SkinActivity to pick the first online skin, and then reads the main title bar's colour back.
 * Both tests let posted work run, through settle() or AppHarness.await, before asserting.
 */
package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnonex.nbp_client.about.AboutFragment;
import com.selnonex.nbp_client.detailbrowser.BrowserFragment;
import com.selnonex.nbp_client.details.channels.LiveChannelFragment;
import com.selnonex.nbp_client.favorite.FavoriteFragment;
import com.selnonex.nbp_client.favorite.FavoriteGridFragment;
import com.selnonex.nbp_client.programsearch.ProgramSearchFragment;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.ui2.MenuItemType;
import com.selnonex.nbp_client.util.Preferences;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainActivity's side menu against the stand-ins (the account row: account/VipAccountFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    /**
     * Built fresh in setUp, so no harness state carries from one test to the next.
     */
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness().start();
    }

    @After
    public void tearDown() {
        // Running in @After means the harness is stopped even when a test fails, so it is not left
        // running for the next test.
        h.stop();
    }

    /** Each row opens its page and closes the menu; favourites as list or grid by channel mode; the web row once the gateway names a URL. */
    @Test
    public void everyRowOpensItsPage() throws Exception {
        MainActivity a = h.launchMain();
        ListView rows = (ListView) a.findViewById(R.id.listView);
        // Five rows exist before loading finishes and a sixth arrives only after the load
        // succeeds, so the sixth is awaited rather than asserted right after awaitStatus.
        assertEquals(5, rows.getAdapter().getCount());
        h.awaitStatus(LoadStatus.SUCCESS);
        AppHarness.await(() -> rows.getAdapter().getCount() == 6);

        // These are parallel arrays: step i taps row taps[i] and expects types[i], tags[i],
        // pages[i] and titles[i]. Row 1 is tapped twice, first expecting COLLECT with
        // FavoriteFragment and at step 5 expecting COLLECT_GRID with FavoriteGridFragment, under
        // the same favourite title.
        int[] taps = {1, 2, 3, 5, 0, 1};
        MenuItemType[] types = {MenuItemType.COLLECT, MenuItemType.VOD, MenuItemType.SEARCH, MenuItemType.SETTING,
            MenuItemType.LIVE, MenuItemType.COLLECT_GRID};
        String[] tags = {"collect", "vod", "search", "setting", "live", "collect_grid"};
        Class<?>[] pages = {FavoriteFragment.class, BrowserFragment.class, ProgramSearchFragment.class, AboutFragment.class,
            LiveChannelFragment.class, FavoriteGridFragment.class};
        int[] titles = {R.string.slidememu_favorite, R.string.slidememu_browser, R.string.slidememu_search,
            R.string.slidememu_setting, R.string.slidememu_live, R.string.slidememu_favorite};
        for (int i = 0; i < taps.length; i++) {
            // The mode is written only before the last step, so the first five taps run with the
            // default mode and the second tap of row 1 opens the grid page.
            if (i == 5) {
                new Preferences(a).putInt("CHANNEL_MODE", 2);
            }
            // Each step reopens the menu from the title-bar button because the previous row tap
            // closed it.
            a.findViewById(R.id.web_page_head_slidememu).performClick();
            settle();
            assertTrue(a.getSlidingMenu().isMenuShowing());
            // A null view is passed with position and id equal, so the listener sees the row index
            // either way.
            rows.performItemClick(null, taps[i], taps[i]);
            settle();
            assertFalse(a.getSlidingMenu().isMenuShowing());
            assertEquals(types[i], a.getCurrentPage());
            assertEquals(a.getString(titles[i]), ((TextView) a.findViewById(R.id.tv_page_head_slidememu)).getText().toString());
            // The fragment is found by the tag the navigator used; a different tag gives null and
            // fails at getClass().
            Fragment page = a.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertEquals(pages[i], page.getClass());
            assertTrue(tags[i], page.isVisible());
        }
    }

    /** About, Skin and Feedback open their screens; a skin chosen there colours the title bar. */
    @Test
    public void buttonsOpenTheirScreensAndSkinColoursTheTitleBar() throws Exception {
        MainActivity a = h.launchMain();
        // Buttons and screens pair by index; note that btnUseAgreement is expected to start
        // UserFeedBackActivity.
        int[] buttons = {R.id.btnAbout, R.id.btnUseAgreement, R.id.btnSkin};
        Class<?>[] screens = {AboutActivity.class, UserFeedBackActivity.class, SkinActivity.class};
        Intent started = null;
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            // Each getNextStartedActivity call consumes one recorded intent, so every click is
            // checked against its own launch, and the loop leaves the SkinActivity intent in
            // started.
            started = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // Before any skin is chosen, the title bar carries the default action-bar colour.
        ColorDrawable bar = (ColorDrawable) a.findViewById(R.id.activity_details_top_layout).getBackground();
        assertEquals(a.getResources().getColor(R.color.actionbar_bg), bar.getColor());

        // The skin screen is built from the intent that MainActivity sent, so it gets the same
        // extras as a real launch.
        ActivityController<SkinActivity> skins = Robolectric.buildActivity(SkinActivity.class, started).setup();
        GridView grid = (GridView) skins.get().findViewById(R.id.skin_grid_view_content);
        skins.get().findViewById(R.id.zx_skin_radio_button).performClick();
        // The adapter becomes a SkinGridAdapter only once the online list has arrived after the
        // tab switch.
        AppHarness.await(() -> grid.getAdapter() instanceof SkinGridAdapter);
        grid.performItemClick(null, 0, 0);
        // Finishing is taken as the sign that the chosen skin has been applied.
        AppHarness.await(skins.get()::isFinishing);
        // Once the skin screen is torn down, MainActivity's title bar is read again.
        skins.pause().stop().destroy();
        bar = (ColorDrawable) a.findViewById(R.id.activity_details_top_layout).getBackground();
        // This is the same title-bar colour that SkinActivityTest reads from the current
        // ThemeConfig.
        assertEquals(Color.rgb(200, 120, 20), bar.getColor());
        // After the skin is applied, the side menu's background is a bitmap rather than a plain
        // colour.
        assertNotNull(((BitmapDrawable) a.getSlidingMenu().getBackground()).getBitmap());
    }

    /** Runs the main looper past the menu's 250 ms slide and the navigator's posted commit. */
    private static void settle() {
        // Fake time is advanced on the shadow main looper, so the test never sleeps while the
        // slide and the commit run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
