/*
 * Drives LoginDialog and BindDeviceDialog under Robolectric against local servers built by
 * AccountStandIns, in pay mode (constructor argument true) and in gateway mode (false). Each test
 * fills a dialog's fields, clicks its button, and then waits through submit for either a new toast
 * or the dialog closing. A null answer means the dialog closed, and the tests treat that as
 * success. A successful login is checked through the Base64-encoded USER_ACCOUNT and USER_PASSWORD
 * preferences. A successful bind is checked through result code 107 reaching the handler that
 * results installs.
 */
package com.selnonex.nbp_client.dialog;

import static com.selnonex.nbp_client.AccountStandIns.devices;
import static com.selnonex.nbp_client.AccountStandIns.reply;
import static com.selnonex.nbp_client.AppHarness.await;
import static com.selnonex.nbp_client.AppHarness.string;
import static com.selnonex.nbp_client.AppHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnonex.nbp_client.AccountStandIns;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.service.NicknameChangeRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The log-in and bind dialogs against the stand-in business server, gateway and ShareSDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    /**
     * Set by each test that starts servers. It stays null in the WeChat test, which is why
     * tearDown checks it before stopping.
     */
    private AccountStandIns standIns;

    @After
    public void tearDown() {
        if (standIns != null) {
            standIns.stop();
        }
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Types and taps; returns the toast that comes back, or null once the dialog is gone. */
    private static String submit(Dialog d, int userId, String user, int passwordId, String password, int buttonId)
            throws InterruptedException {
        // A userId of 0 skips the username field. The bind tests pass 0 because BindDeviceDialog
        // fills the name itself from the logged-in account, as bindsThisPhoneToTheAccount asserts.
        if (userId != 0) {
            ((EditText) d.findViewById(userId)).setText(user);
        }
        ((EditText) d.findViewById(passwordId)).setText(password);
        // The toast count is read before the click, so await can tell a new toast from ones left
        // by earlier submits on the same dialog.
        int shown = ShadowToast.shownToastCount();
        d.findViewById(buttonId).performClick();
        await(() -> ShadowToast.shownToastCount() > shown || !d.isShowing());
        // If the dialog has closed, null is returned even when a toast also appeared. Otherwise
        // the harness's latest toast text is returned.
        return d.isShowing() ? toast() : null;
    }

    private String logIn(LoginDialog d, String user, String password) throws InterruptedException {
        return submit(d, R.id.vip_login_username_edittext, user, R.id.vip_login_password_edittext, password,
                R.id.vip_login_button_login);
    }

    /** Pay mode: the business server checks the password and the profile comes back into prefs. */
    @Test
    public void logsInAtBusinessServerInPayMode() throws Exception {
        standIns = new AccountStandIns(true);
        standIns.register("bob", "secret1");
        // reply gathers the callback value through q::add. The nickname is changed before login so
        // that the later login can bring Bobby back into USER_NICKNAME.
        assertEquals(0, reply(q -> new NicknameChangeRequest().changeNickname("bob", "Bobby", q::add))); // sets the nickname

        LoginDialog d = new LoginDialog(host());
        d.show();
        // The find-password row is visible in pay mode and gone in gateway mode, as the next test
        // checks.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_login_find_pwd).getVisibility());
        assertEquals(string(R.string.login_error_pwd), logIn(d, "bob", "wrong12"));
        assertEquals(string(R.string.retrieve_noexist), logIn(d, "nobody", "secret1"));
        // Both failed attempts must leave USER_ACCOUNT empty.
        assertEquals("", standIns.pref("USER_ACCOUNT"));

        // Null here means submit saw the dialog close rather than a toast.
        assertEquals(null, logIn(d, "bob", "secret1"));
        assertEquals("bob", Crypto.base64Decode(standIns.pref("USER_ACCOUNT")));
        assertEquals("secret1", Crypto.base64Decode(standIns.pref("USER_PASSWORD")));
        assertEquals("Bobby", standIns.pref("USER_NICKNAME"));
    }

    /** Gateway mode: the VIP query at /getkey decides; a wrong password fails its check (code 3). */
    @Test
    public void logsInWithGatewayVipQueryInGatewayMode() throws Exception {
        standIns = new AccountStandIns(false);
        standIns.gateway.addAccount("carl", "secret1");
        standIns.gateway.setPaid("carl", true);

        LoginDialog d = new LoginDialog(host());
        d.show();
        assertEquals(View.GONE, d.findViewById(R.id.ll_login_find_pwd).getVisibility());
        // An empty password gets the password-hint toast. A wrong one gets the same error text as
        // in pay mode.
        assertEquals(string(R.string.user_auth_login_dlg_password_hint), logIn(d, "carl", ""));
        assertEquals(string(R.string.login_error_pwd), logIn(d, "carl", "wrong12"));

        assertEquals(null, logIn(d, "carl", "secret1"));
        assertEquals("carl", Crypto.base64Decode(standIns.pref("USER_ACCOUNT")));
    }

    /** The WeChat button reaches the ShareSDK stand-in, whose authorisation is cancelled. */
    @Test
    public void weChatLogInShowsTheSignInOutcome() {
        LoginDialog d = new LoginDialog(host());
        d.show();
        d.findViewById(R.id.btn_weixin_login_login_dialog).performClick();
        // Idling the main looper runs whatever the click posted there before the toast is read.
        // The dialog must still be open afterwards.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权取消！", toast());
        assertTrue(d.isShowing());
    }

    /**
     * Installs a main-looper handler that records each Message.what the dialog sends. The list
     * fills later, so callers poll it with await.
     */
    private static List<Integer> results(BindDeviceDialog d) {
        final List<Integer> results = new ArrayList<Integer>();
        d.setResultHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                results.add(msg.what);
            }
        });
        return results;
    }

    /** Pay mode: the typed password is checked against the stored one, then this UDID is bound. */
    @Test
    public void bindsThisPhoneToTheAccount() throws Exception {
        standIns = new AccountStandIns(true);
        // Logging dora in first lets the dialog prefill its username field, which the next
        // assertion checks.
        standIns.logIn("dora", "secret1");
        BindDeviceDialog d = new BindDeviceDialog(host());
        List<Integer> results = results(d);
        d.show();
        assertEquals("dora", ((EditText) d.findViewById(R.id.bind_device_username_edittext)).getText().toString());
        assertEquals(string(R.string.password_error), submit(d, 0, null, R.id.bind_device_password_edittext, "wrong12",
                R.id.bind_device_button_login));

        assertEquals(null, submit(d, 0, null, R.id.bind_device_password_edittext, "secret1", R.id.bind_device_button_login));
        // submit returns as soon as the dialog closes, but the bind result may arrive after that,
        // so 107 is awaited separately.
        await(() -> results.contains(107));
        // Exactly one UDID, 0123456789AB, must now be bound to dora.
        assertEquals("[0123456789AB]", String.valueOf(devices("dora")));
    }

    /** Gateway mode: the gateway binds it; it refuses an account it doesn't know. */
    @Test
    public void bindsThroughTheGatewayWithoutPayMode() throws Exception {
        standIns = new AccountStandIns(false);
        // The account is written into prefs directly, Base64-encoded like a login stores it, while
        // the gateway does not yet know erin.
        standIns.prefs.putString("USER_ACCOUNT", Crypto.base64Encode("erin"));
        standIns.prefs.putString("USER_PASSWORD", Crypto.base64Encode("secret1"));
        BindDeviceDialog d = new BindDeviceDialog(host());
        List<Integer> results = results(d);
        d.show();
        ((EditText) d.findViewById(R.id.bind_device_password_edittext)).setText("secret1");
        d.findViewById(R.id.bind_device_button_login).performClick();
        TextView msg = (TextView) d.findViewById(R.id.bind_prompt_textview_msg);
        // The refusal shows the internal-error text in the dialog's own message view instead of a
        // toast, so the test waits for that view to become visible.
        await(() -> msg.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.user_auth_system_internal_error), msg.getText().toString());

        // Once the gateway has the account, a second click on the same open dialog binds and
        // delivers 107.
        standIns.gateway.addAccount("erin", "secret1");
        d.findViewById(R.id.bind_device_button_login).performClick();
        await(() -> results.contains(107));
    }
}
