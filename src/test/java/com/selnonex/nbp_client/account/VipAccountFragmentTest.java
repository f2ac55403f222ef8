/*
 * Tests the account page reached through MainActivity's menu. With a logged-in user the page shows
 * the account name and the device id, and each row launches its activity; after log-out, a row
 * opens a login dialog, and logging in there restores the page. setUp stores a fixed UDID,
 * launches MainActivity and waits for a successful load. Each test logs in through AccountStandIns
 * before show() opens the page, and show() must run before text(), because it is what sets page.
 */
package com.selnonex.nbp_client.account;

import static com.selnonex.nbp_client.AppHarness.await;
import static com.selnonex.nbp_client.AppHarness.string;
import static com.selnonex.nbp_client.AppHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnonex.nbp_client.AccountStandIns;
import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.BindDeviceActivity;
import com.selnonex.nbp_client.HavePurchasedActivity;
import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.MyAccountActivity;
import com.selnonex.nbp_client.MyOrderActivity;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.RegisterActivity;
import com.selnonex.nbp_client.dialog.LoginDialog;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.ui2.MenuItemType;
import com.selnonex.nbp_client.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account page, opened from MainActivity's side menu, against the stand-in business server (pay mode). */
@RunWith(RobolectricTestRunner.class)
public class VipAccountFragmentTest {
    private AppHarness h;
    private MainActivity host;
    /**
     * Set by show() and read by text(); calling text() before show() throws a
     * NullPointerException.
     */
    private View page;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness().start();
        // The UDID is stored before launch so the device-id row has a known value to show.
        new Preferences(NbpApp.getAppContext()).putString("UDID", "0123456789AB");
        host = h.launchMain();
        h.awaitStatus(LoadStatus.SUCCESS); // pay.xml read: pay mode
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** Taps the menu's account row. */
    private void show() {
        // The row is picked by its title string rather than by position.
        AppHarness.menu(host, R.string.slidememu_vip);
        assertEquals(MenuItemType.VIP, host.getCurrentPage());
        // Only this one view is kept, so in logsOutAndBackIn both the logged-out and the logged-in
        // states are read from it, which means the page updates in place.
        page = host.getSupportFragmentManager().findFragmentByTag("vip").getView();
    }

    private static String pref(String key) {
        // Reading with an empty default means a missing key and an emptied value both come back as
        // an empty string.
        return new Preferences(NbpApp.getAppContext()).getString(key, "");
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The logged-in page shows account and device, and each row opens its screen. */
    @Test
    public void showsTheLoggedInAccountAndOpensEachRow() throws Exception {
        AccountStandIns.logIn("hana", "secret1");
        show();
        assertEquals("hana", text(R.id.tv_account_num));
        assertEquals("0123456789AB", text(R.id.tv_device_id_vip_fragment));
        // When logged in, the bottom button reads as exit and the register button shows the
        // register label.
        assertEquals(string(R.string.init_dialog_exit), text(R.id.about_vip_button_cancel));
        assertEquals(string(R.string.user_auth_register_button), text(R.id.btn_register_vip_fragment));
        // Rows and screens pair by index, and each getNextStartedActivity call removes one launch,
        // so every click is matched to its own intent.
        int[] rows = {R.id.layout_user_informtion_vip_fragment, R.id.layout_my_order_vip_fragment,
            R.id.layout_have_purchase_vip_fragment, R.id.layout_bind_device_vip_fragment, R.id.btn_register_vip_fragment};
        Class<?>[] screens = {MyAccountActivity.class, MyOrderActivity.class, HavePurchasedActivity.class,
            BindDeviceActivity.class, RegisterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Log out clears the account; a row then asks to log in, and logging in shows the account again. */
    @Test
    public void logsOutAndBackIn() throws Exception {
        AccountStandIns.logIn("ivan", "secret1");
        new Preferences(NbpApp.getAppContext()).putString("USER_NICKNAME", "Ivan");
        show();
        page.findViewById(R.id.about_vip_button_cancel).performClick();
        assertEquals(string(R.string.about_user_auth_cancel_ok), toast());
        // Joining the three values checks in one assertion that all of them are empty; any
        // leftover character fails it.
        assertEquals("", pref("USER_ACCOUNT") + pref("USER_PASSWORD") + pref("USER_NICKNAME"));
        assertEquals("", text(R.id.tv_account_num));
        assertEquals(string(R.string.user_auth_login_dlg_button), text(R.id.about_vip_button_cancel));

        page.findViewById(R.id.layout_bind_device_vip_fragment).performClick();
        // A null result shows that the row launched nothing while logged out; a login dialog opens
        // instead.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        ((EditText) login.findViewById(R.id.vip_login_username_edittext)).setText("ivan");
        ((EditText) login.findViewById(R.id.vip_login_password_edittext)).setText("secret1");
        login.findViewById(R.id.vip_login_button_login).performClick();
        // Login completes asynchronously, and the dialog closing marks its end, after which the
        // same page shows the account.
        await(() -> !login.isShowing());
        assertEquals("ivan", text(R.id.tv_account_num));
        // The button label changes back from the login text to exit.
        assertEquals(string(R.string.init_dialog_exit), ((Button) page.findViewById(R.id.about_vip_button_cancel)).getText().toString());
    }
}
