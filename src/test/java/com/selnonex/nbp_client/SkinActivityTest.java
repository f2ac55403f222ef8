/*
 * Exercises SkinActivity against a WebHost that offers one online skin. The online tab lists the
 * skin, tapping it makes it the current theme, a fresh SkinActivity shows its title colour, and
 * edit mode on the local tab deletes it and falls back to the default skin. Singletons are reset
 * before and after the test so that ThemeManager is rebuilt with this test's storage paths. The
 * two activities run one after the other, with the first destroyed before the second is built, and
 * the skin reaches the second through ThemeManager and the unpacked files on external storage.
 */
package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.WebHost;

@RunWith(RobolectricTestRunner.class)
public class SkinActivityTest {
    /**
     * Serves the online skin list and the package that the first tap downloads.
     */
    private WebHost webHost;

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps a ThemeManager or other singleton built by an earlier test from
        // leaking its state into this one.
        AppHarness.freshSingletons();
        webHost = new WebHost(null);
        webHost.start();
    }

    @After
    public void tearDown() throws Exception {
        webHost.stop();
        AppHarness.freshSingletons(); // ThemeManager keeps the storage paths of the test that made it
    }

    /** The online tab lists the web host's skin; tapping it downloads, unpacks and applies it. */
    @Test
    public void onlineSkinIsDownloadedAppliedThenDeletedFromLocalTab() throws Exception {
        ActivityController<SkinActivity> controller = Robolectric.buildActivity(SkinActivity.class).setup();
        final SkinActivity activity = controller.get();
        final GridView grid = (GridView) activity.findViewById(R.id.skin_grid_view_content);
        // The adapter turns into a SkinGridAdapter only after the online list has loaded, which is
        // why the test awaits it.
        activity.findViewById(R.id.zx_skin_radio_button).performClick();
        AppHarness.await(() -> grid.getAdapter() instanceof SkinGridAdapter);
        assertEquals("Amber", ((SkinGridAdapter) grid.getAdapter()).getSkin(0).skinName);
        // An online entry shows no delete mark.
        assertEquals(View.GONE, deleteMark(grid, 0));

        grid.performItemClick(null, 0, 0);
        // The ThemeManager lookup that follows runs only after the activity finishes, by which
        // time the chosen skin is current.
        AppHarness.await(activity::isFinishing);
        ThemeConfig current = ThemeManager.getInstance(activity).getCurrentSkin();
        assertEquals("Amber", current.name);
        assertEquals(Color.rgb(200, 120, 20), current.getTitleBarColor());
        controller.pause().stop().destroy();

        // The next page wears the skin; back on the local tab, edit mode deletes it.
        controller = Robolectric.buildActivity(SkinActivity.class).setup();
        final SkinActivity second = controller.get();
        // The new activity applies the current skin when it is created, so its title bar already
        // has the skin colour.
        assertEquals(Color.rgb(200, 120, 20),
                ((ColorDrawable) second.findViewById(R.id.title_id_register_activity).getBackground()).getColor());
        final GridView localGrid = (GridView) second.findViewById(R.id.skin_grid_view_content);
        second.findViewById(R.id.zx_skin_radio_button).performClick();
        AppHarness.await(() -> localGrid.getAdapter() instanceof SkinGridAdapter);
        // The online tab is visited before bd_skin_radio_button, and each switch is awaited by the
        // adapter's type.
        second.findViewById(R.id.bd_skin_radio_button).performClick();
        AppHarness.await(() -> localGrid.getAdapter() instanceof LocalSkinGridAdapter);
        final ListAdapter before = localGrid.getAdapter();
        // The local list holds two entries, and deleting the one at position 1 is what removes
        // Amber's folder below.
        assertEquals(2, before.getCount());
        // This button switches the local tab into edit mode; it replaces the adapter, so waiting
        // for a different instance waits for the mode change.
        second.findViewById(R.id.btn_buy_purchased_activity).performClick();
        AppHarness.await(() -> localGrid.getAdapter() != before);
        assertEquals(View.VISIBLE, deleteMark(localGrid, 1));
        // In edit mode a tap deletes the entry rather than applying it, and deleting the current
        // skin returns the theme to the default and removes its folder under the package's skin
        // directory.
        localGrid.performItemClick(null, 1, 0);
        assertEquals(1, localGrid.getAdapter().getCount());
        assertFalse(ThemeManager.isNotDefaultSkin(ThemeManager.getInstance(second).getCurrentSkin()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), second.getPackageName() + "/skin/Amber").exists());
        controller.pause().stop().destroy();
    }

    private static int deleteMark(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.delete_markView).getVisibility();
    }
}
