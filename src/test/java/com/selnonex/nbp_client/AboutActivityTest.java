/*
 * Robolectric tests of the About screen: its two information lists, the user agreement link, and
 * the upgrade flow started from the version row. Each test runs against a WebHost started in setUp
 * and stopped in tearDown. External storage gets fixed block counts before any download writes
 * there. Tests build the activity directly or through tapVersionRow, poll with AppHarness until
 * the expected dialog is showing, and drive that dialog by clicking its buttons.
 */
package com.selnonex.nbp_client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.update.UpgradeDialog;
import com.selnonex.nbp_client.update.UpgradeFinishDialog;
import com.selnonex.nbp_client.util.HttpUtil;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import standin.Gateway;
import standin.WebHost;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private WebHost host;
    private AboutActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new WebHost(null);
        host.start();
        // Registers 100000 total, free and available blocks for external storage, so space checks
        // made during a download see nonzero values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void tapVersionRow() {
        // The activity is built once and reused, so a second call repeats the tap on the same
        // screen.
        if (activity == null) {
            activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        }
        ListView list = (ListView) activity.findViewById(R.id.about_software_lv_info);
        // Row 1 is the version row, per the order asserted in the first test. getView builds a
        // fresh row to pass as the clicked view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
    }

    /** Waits for the upgrade alert that shows the given text. */
    private Dialog waitForAlert(int text) throws Exception {
        // Polls until the latest dialog is showing with the expected message text; a dialog
        // without the message view keeps the wait going.
        AppHarness.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.alertdialog_msg);
            return message != null && dialog.isShowing() && activity.getString(text).equals(message.getText().toString());
        });
        // The dialog is looked up again after the wait, which returns whatever dialog is latest at
        // that moment.
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of each row of one of the About lists, title and detail. */
    private String rows(int list) {
        ListView view = (ListView) activity.findViewById(list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            // Each row is appended as title=detail; so a whole list can be compared as one string.
            text.append(((TextView) row.findViewById(R.id.about_software_item_tv_title)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.about_software_item_tv_detail)).getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void showsAppAndGatewayInfoAndOpensTheAgreement() throws Exception {
        Gateway gateway = new Gateway(18082);
        gateway.start();
        GatewaySettings settings = GatewaySettings.getInstance();
        try {
            // The gateway is found and its version.xml read, as start-up and the status check do.
            AppHarness.useGateway(gateway);
            GatewayVersionInfoManager.getInstance();
            GatewayVersionInfoManager.parseVersionInfo(HttpUtil.fetchBytes(gateway.url() + "/version.xml", 5000));
        } finally {
            settings.setGatewayModeAuto(true);
            gateway.stop();
        }
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("App name=NBP Client;Version=1.0.0.1   Check for updates;Copyright=All rights reserved;User agreement=;",
                rows(R.id.about_software_lv_info).replace('\u00a0', ' '));
        assertEquals("Firmware=2.1.0;Gateway IP=127.0.0.1;Model=VG-100;", rows(R.id.about_gateway_lv_info));

        ListView list = (ListView) activity.findViewById(R.id.about_software_lv_info);
        // Row 3 is the user agreement. Its click starts an activity, and that intent is then used
        // to build the agreement page.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        UserAgreementInfoActivity page = Robolectric.buildActivity(UserAgreementInfoActivity.class, agreement).setup().get();
        assertEquals(page.getString(R.string.about_app_user_agreement_title),
                ((TextView) page.findViewById(R.id.tv_head_tab_layout)).getText().toString());
    }

    @Test
    public void newerSignedPackageIsDownloadedCheckedAndInstalled() throws Exception {
        tapVersionRow();
        UpgradeDialog offer = AppHarness.awaitDialog(UpgradeDialog.class);
        assertEquals(activity.getString(R.string.upgrade_version) + "1.0.2016.0601",
                ((TextView) offer.findViewById(R.id.player_upgrade_version)).getText().toString());
        offer.findViewById(R.id.player_upgrade_btn_updrade).performClick();

        AppHarness.awaitDialog(UpgradeFinishDialog.class).findViewById(R.id.player_upgrade_download_finish_btn_updrade)
                .performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Download and install both use the upgrade folder under the package name on external
        // storage.
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/upgrade");
        byte[] signed = Files.readAllBytes(new File(dir, "NbpClient_20160601.stv").toPath());
        File apk = new File(dir, "NbpClient_20160601.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        // The installed package must equal the downloaded .stv file with its first 272 bytes
        // removed.
        assertArrayEquals(Arrays.copyOfRange(signed, 272, signed.length), Files.readAllBytes(apk.toPath()));
    }

    /** A decimal comma in the package size and version digits of 80 and above read as they should. */
    @Test
    public void commaLocaleAndHighVersionDigitsStillOfferAndInstall() throws Exception {
        Locale locale = Locale.getDefault();
        // GERMANY formats numbers with a decimal comma. The default is restored in finally so
        // other tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            host.setUpdate(20168001, null);
            tapVersionRow();
            AppHarness.awaitDialog(UpgradeDialog.class).findViewById(R.id.player_upgrade_btn_updrade).performClick();
            AppHarness.awaitDialog(UpgradeFinishDialog.class).findViewById(R.id.player_upgrade_download_finish_btn_updrade)
                    .performClick();
            assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("NbpClient_20168001.apk"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void foreignSignatureIsRefusedAndNothingNewerIsTheLatest() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // The offered package is signed with a newly generated RSA key.
        host.setUpdate(0, generator.generateKeyPair().getPrivate());
        tapVersionRow();
        AppHarness.awaitDialog(UpgradeDialog.class).findViewById(R.id.player_upgrade_btn_updrade).performClick();
        waitForAlert(R.string.upgrade_package_data_error).findViewById(R.id.about_alertdialog_button_close).performClick();
        // After the refusal, no upgrade folder is left and no install intent has been started.
        assertFalse(new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/upgrade").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With 1 as the offered update value, the check ends in the is-newest alert instead of an
        // upgrade dialog.
        host.setUpdate(1, null);
        tapVersionRow();
        waitForAlert(R.string.upgrade_is_newest_vertion);
    }
}
