package com.selnonex.nbp_client;

import static com.selnonex.nbp_client.AccountStandIns.devices;
import static com.selnonex.nbp_client.AccountStandIns.reply;
import static com.selnonex.nbp_client.AppHarness.await;
import static com.selnonex.nbp_client.AppHarness.nextToast;
import static com.selnonex.nbp_client.AppHarness.string;
import static com.selnonex.nbp_client.AppHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnonex.nbp_client.service.LoginRequest;
import com.selnonex.nbp_client.service.PhoneBindRequest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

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
    /**
     * Replaced before every test, so no account, preference or bound device carries over from one
     * test to the next.
     */
    private AccountStandIns standIns;

    @Before
    public void setUp() throws Exception {
        // true selects pay mode: the constructor calls loadConfig only after the gateway has
        // started, so the config names the business server.
        standIns = new AccountStandIns(true);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /**
     * Sets the text directly, without key events; the id must name an EditText or the cast throws.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The caller reads the outcome, whether a refusal toast or the request's result.
     */
    private static void register(Activity a, String user, String password, String confirm) {
        type(a, R.id.et_regesiter_name, user);
        type(a, R.id.et_regesiter_first_pwd, password);
        type(a, R.id.et_regesiter_second_pwd, confirm);
        a.findViewById(R.id.btn_submit_register_activity).performClick();
    }

    /** Bad fields are refused on the spot; a new account registers and logs in; the same name again exists. */
    @Test
    public void registersNewAccountOnceAndRefusesBadFields() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds user, password, confirmation and the expected toast. All rows run in
        // order on one activity, and none may reach the server, so the loading dialog must stay
        // hidden.
        String[][] refused = {
            {"", "secret1", "secret1", string(R.string.user_auth_login_dlg_username_hint)},
            {"al", "secret1", "secret1", string(R.string.user_format_error)},
            {"alice", "", "", string(R.string.pwd_format_error)}, // the format is checked first
            {"alice", "secret1", "", string(R.string.user_auth_confirm_password)},
            {"alice", "secret1", "secret2", string(R.string.register_msg)},
        };
        for (String[] r : refused) {
            register(a, r[0], r[1], r[2]);
            // toast() reads the latest toast without waiting, so each refusal must be shown during
            // the click itself.
            assertEquals(r[3], toast());
            assertFalse(LoadingDialog.isLoadingShowing());
        }

        // Counting first makes nextToast wait for the server's answer rather than return the last
        // refusal toast.
        int shown = ShadowToast.shownToastCount();
        register(a, "alice", "secret1", "secret1");
        // The dialog is up as soon as the click returns, while the request is still in flight.
        assertTrue(LoadingDialog.isLoadingShowing());
        assertEquals(string(R.string.register_success), nextToast(shown));
        // The activity stores the credentials base64-encoded; base64Decode reverses that to
        // compare plain text.
        assertEquals("alice", Crypto.base64Decode(standIns.pref("USER_ACCOUNT")));
        assertEquals("secret1", Crypto.base64Decode(standIns.pref("USER_PASSWORD")));
        assertTrue(a.isFinishing());

        // A new activity is built because the first one has finished itself. Reusing the name with
        // a different password must bring register_exist and leave the loading dialog hidden
        // again.
        a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        shown = ShadowToast.shownToastCount();
        register(a, "alice", "other12", "other12");
        assertEquals(string(R.string.register_exist), nextToast(shown));
        assertFalse(LoadingDialog.isLoadingShowing());
    }
    /**
     * Waits through AppHarness.await, which runs the main looper up to 1500 times with 20 ms
     * sleeps (about 30 s), then returns the latest toast text.
     */
    private static String click(Activity a, int id) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        return nextToast(shown);
    }

    /** The SMS code is asked for (the button counts down 60 s), then the password is reset with it. */
    @Test
    public void resetsPasswordWithSmsCode() throws Exception {
        // The reset flow needs an existing account with a bound phone; the listener's first value
        // must be 0 for each setup request.
        standIns.register("carol", "secret1");
        assertEquals(0, reply(q -> new PhoneBindRequest().requestPhoneBind("carol", "13800138000", q::add)));
        RetrievePwd a = Robolectric.buildActivity(RetrievePwd.class).setup().get();
        Button codeButton = (Button) a.findViewById(R.id.btn_identify_code);
        type(a, R.id.et_account, "carol");
        assertEquals(string(R.string.get_success), click(a, R.id.btn_identify_code));
        assertFalse(codeButton.isClickable());
        // During the countdown the label is the reacquire text plus the seconds left in
        // parentheses, for example reacquire text followed by (59).
        assertTrue(codeButton.getText().toString().matches(string(R.string.reacquire) + "\\(\\d+\\)"));

        String code = standIns.business.smsCode("carol");
        // Chooses a code that cannot match the issued one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(a, R.id.et_identify_code, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.et_new_pwd, "newpass1");
        type(a, R.id.et_verify_new_pwd, "newpass1");
        assertEquals(string(R.string.retrieve_phone_code_error), click(a, R.id.btn_commit));
        type(a, R.id.et_identify_code, code);
        assertEquals(string(R.string.retrieve_success), click(a, R.id.btn_commit));
        assertEquals("newpass1", Crypto.base64Decode(standIns.pref("USER_PASSWORD")));
        // A login with the new password proves the server changed it, not only the preferences.
        assertEquals(0, reply(q -> new LoginRequest().login(a, "carol", "newpass1", q::add)));

        // Advancing the main looper clock by 60 s ends the countdown, so the button becomes
        // clickable again and its label loses the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(codeButton.isClickable());
        assertEquals(string(R.string.reacquire), codeButton.getText().toString());
    }

    /** The old password is checked on the phone; the server gets the new one. */
    @Test
    public void changesPasswordAfterLocalCheck() throws Exception {
        // logIn registers on the server and stores the base64 credentials, which the screen
        // compares the old password against.
        standIns.logIn("dave", "secret1");
        ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // The cases are a wrong old password, a new password equal to the old one, and a valid
        // change. Each new password is typed into both the new and the confirm fields.
        String[][] cases = {{"wrong12", "newpass1"}, {"secret1", "secret1"}, {"secret1", "newpass1"}};
        int[] answers = {R.string.old_error, R.string.old_pwd_new, R.string.modify_success};
        for (int i = 0; i < cases.length; i++) {
            type(a, R.id.et_old_pwd, cases[i][0]);
            type(a, R.id.et_new_pwd, cases[i][1]);
            type(a, R.id.et_new_confirm_pwd, cases[i][1]);
            assertEquals(string(answers[i]), click(a, R.id.btn_confim_modify));
        }
        assertTrue(a.isFinishing());
        assertEquals("newpass1", Crypto.base64Decode(standIns.pref("USER_PASSWORD")));
        assertEquals(0, reply(q -> new LoginRequest().login(a, "dave", "newpass1", q::add)));
    }

    /** Nickname and address go to the server and into prefs; an unchanged value is refused. */
    @Test
    public void changesNicknameAndAddress() throws Exception {
        standIns.logIn("ella", "secret1");
        // Each row holds the page flag and extra key, the new value, the preference key and the
        // toast for an unchanged value.
        String[][] fields = {{"nickname", "Ella", "USER_NICKNAME", string(R.string.please_modify_nickname)},
            {"address", "1 Main St", "USER_ADDRESS", string(R.string.please_modify_address)}};
        for (String[] f : fields) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifySingleInfoActivity.class)
                    .putExtra("pageflag", f[0]).putExtra(f[0], "");
            ModifySingleInfoActivity a = Robolectric.buildActivity(ModifySingleInfoActivity.class, intent).setup().get();
            // Storing the value before typing the same text makes the save an unchanged value,
            // which is refused at once (read without waiting).
            standIns.prefs.putString(f[2], f[1]);
            type(a, R.id.et_info_modify_single_info_activity, f[1]);
            a.findViewById(R.id.btn_buy_purchased_activity).performClick();
            assertEquals(f[3], toast());
            // With the preference cleared, the same text now counts as a change and is sent to the
            // server.
            standIns.prefs.putString(f[2], "");
            assertEquals(string(R.string.modify_success), click(a, R.id.btn_buy_purchased_activity));
            assertEquals(f[1], standIns.pref(f[2]));
            assertTrue(a.isFinishing());
        }
        // Log in afresh: the profile the server sends back has both, and no phone.
        standIns.prefs.putString("USER_NICKNAME", "");
        standIns.prefs.putString("USER_ADDRESS", "");
        // A non-empty phone shows that the login overwrites it with the profile's empty phone.
        standIns.prefs.putString("USER_PHONE", "old");
        assertEquals(0, reply(q -> new LoginRequest().login(RuntimeEnvironment.getApplication(), "ella", "secret1", q::add)));
        // The trailing empty segment is USER_PHONE, which pref reads as "" once the login has
        // cleared it.
        assertEquals("Ella|1 Main St|",
                standIns.pref("USER_NICKNAME") + "|" + standIns.pref("USER_ADDRESS") + "|" + standIns.pref("USER_PHONE"));
    }

    /** A malformed number is refused on the phone; a good one is bound; the same again is refused. */
    @Test
    public void bindsPhoneNumber() throws Exception {
        standIns.logIn("finn", "secret1");
        BindMobilePhoneActivity a = Robolectric.buildActivity(BindMobilePhoneActivity.class).setup().get();
        // This ten-digit number is refused before any request, so toast() can read the refusal
        // straight away.
        type(a, R.id.et_phone_number_bind_mobile_phone_activity, "2380013800");
        a.findViewById(R.id.btn_confirm_bind).performClick();
        assertEquals(string(R.string.please_input_right_phone), toast());
        type(a, R.id.et_phone_number_bind_mobile_phone_activity, "13800138000");
        assertEquals(string(R.string.bind_success), click(a, R.id.btn_confirm_bind));
        assertEquals("13800138000", standIns.pref("USER_PHONE"));
        assertTrue(a.isFinishing());

        // A second screen with the number already bound is refused synchronously with
        // old_phone_new.
        a = Robolectric.buildActivity(BindMobilePhoneActivity.class).setup().get();
        type(a, R.id.et_phone_number_bind_mobile_phone_activity, "13800138000");
        a.findViewById(R.id.btn_confirm_bind).performClick();
        assertEquals(string(R.string.old_phone_new), toast());
    }

    /** The bound devices are listed; one is unbound from its swipe menu, the other by a long press. */
    @Test
    public void listsAndUnbindsBoundDevices() throws Exception {
        standIns.logIn("gus", "secret1");
        // Both devices are bound on the server before the screen opens; its list loads
        // asynchronously, hence the await for two rows.
        standIns.bindDevice("gus", "0123456789AB");
        standIns.bindDevice("gus", "BA9876543210");
        BindDeviceActivity a = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.smlv_bind_device_activity);
        await(() -> list.getChildCount() == 2);
        assertFalse(LoadingDialog.isLoadingShowing());

        // Swipe the first row to the left: its menu opens, and its button unbinds the device.
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Vertical centre of the first row, kept for every event so the gesture stays horizontal.
        int y = row.getTop() + row.getHeight() / 2;
        // Down 10 px from the right edge, moves to the middle and then to 10 px, up at 10 px: a
        // right-to-left drag across nearly the full width.
        float[] xs = {list.getWidth() - 10, list.getWidth() / 2, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // All events share the down time t and are spaced 40 ms apart.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, actions[i], xs[i], y, 0));
        }
        // A positive horizontal scroll means the row slid left and exposed its menu.
        assertTrue(row.getScrollX() > 0);
        // The row's second child is the menu, and the menu's first child is the unbind button.
        int shown = ShadowToast.shownToastCount();
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(string(R.string.unbind_success), nextToast(shown));
        // The activity drops the unbound UDID from its own list as well as on the server.
        assertEquals(Arrays.asList("BA9876543210"), a.devices);

        await(() -> list.getChildCount() == 1);
        // Calling the listener directly stands in for a long press. It must return true (consumed)
        // and opens devicePopup, whose delete button unbinds the remaining device.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        shown = ShadowToast.shownToastCount();
        a.devicePopup.getContentView().findViewById(R.id.delete).performClick();
        assertEquals(string(R.string.unbind_success), nextToast(shown));
        assertTrue(a.devices.isEmpty());
        // devices() returns the list the server reports to its listener, whose string form must be
        // empty.
        assertEquals("[]", String.valueOf(devices("gus")));
    }

    /**
     * Taps the avatar, then takes the newest dialog and returns the ListView that is the first
     * child of its content frame.
     */
    private static ListView avatarChoices(MyAccountActivity a) {
        a.findViewById(R.id.iv_login_icon_my_account_activity).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        return (ListView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Album and camera intents go out; the cropped picture is saved and shown; default removes it. */
    @Test
    public void choosesTakesAndResetsTheAvatar() throws Exception {
        // Storage must report mounted for the activity to write the avatar file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File icon = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName() + "/icon/icon.jpg");
        icon.getParentFile().mkdirs();
        // One byte only, so a length above 1 later proves the crop result overwrote it.
        Files.write(icon.toPath(), new byte[] {1}); // an earlier avatar
        MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);

        ListView choices = avatarChoices(a);
        // Four choices; positions 0, 1 and 2 are album, camera and default in this test.
        assertEquals(4, choices.getCount());
        choices.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Returning a picked image must make the activity start a crop of that same URI.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("content://media/external/images/1", crop.intent.getDataString());
        Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The crop result carries the 250×250 bitmap in the data extra; the activity saves it to
        // the icon file and shows it.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(icon.length() > 1);
        ImageView view = (ImageView) a.findViewById(R.id.iv_login_icon_my_account_activity);
        // The very same Bitmap instance must be displayed, not a decoded copy.
        assertSame(picture, ((BitmapDrawable) view.getDrawable()).getBitmap());

        avatarChoices(a).performItemClick(null, 1, 1);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes to icon.jpg at the storage root, not into the icon directory.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "icon.jpg")), capture.getParcelableExtra("output"));

        avatarChoices(a).performItemClick(null, 2, 2);
        // The default choice deletes the saved avatar, restores the login_icon resource and
        // dismisses the dialog.
        assertFalse(icon.exists());
        assertEquals(R.drawable.login_icon, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
