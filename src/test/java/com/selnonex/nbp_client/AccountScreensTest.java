package com.selnonex.nbp_client;

import static com.selnonex.nbp_client.AccountStandIns.await;
import static com.selnonex.nbp_client.AccountStandIns.nextToast;
import static com.selnonex.nbp_client.AccountStandIns.string;
import static com.selnonex.nbp_client.AccountStandIns.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account screens, driven through their views, against the stand-in business server and gateway. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private AccountStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new AccountStandIns(true);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void register(Activity a, String user, String password, String confirm) {
        type(a, R.id.et_regesiter_name, user);
        type(a, R.id.et_regesiter_first_pwd, password);
        type(a, R.id.et_regesiter_second_pwd, confirm);
        a.findViewById(R.id.btn_submit_register_activity).performClick();
    }

    /** Job 1: bad fields are refused on the spot; a new account registers and logs in; the same name again exists. */
    @Test
    public void registersNewAccountOnceAndRefusesBadFields() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[][] refused = {
            {"", "secret1", "secret1", string(R.string.user_auth_login_dlg_username_hint)},
            {"al", "secret1", "secret1", string(R.string.user_format_error)},
            {"alice", "", "", string(R.string.user_auth_login_dlg_password_hint)},
            {"alice", "se", "se", string(R.string.pwd_format_error)},
            {"alice", "secret1", "", string(R.string.user_auth_confirm_password)},
            {"alice", "secret1", "secret2", string(R.string.register_msg)},
        };
        for (String[] r : refused) {
            register(a, r[0], r[1], r[2]);
            assertEquals(r[3], toast());
            assertFalse(LoadingDialog.isLoadingShowing());
        }

        int shown = ShadowToast.shownToastCount();
        register(a, "alice", "secret1", "secret1");
        assertTrue(LoadingDialog.isLoadingShowing());
        assertEquals(string(R.string.register_success), nextToast(shown));
        assertEquals("alice", Crypto.base64Decode(standIns.pref("USER_ACCOUNT")));
        assertEquals("secret1", Crypto.base64Decode(standIns.pref("USER_PASSWORD")));
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        shown = ShadowToast.shownToastCount();
        register(a, "alice", "other12", "other12");
        assertEquals(string(R.string.register_exist), nextToast(shown));
        assertFalse(LoadingDialog.isLoadingShowing());
    }
}
