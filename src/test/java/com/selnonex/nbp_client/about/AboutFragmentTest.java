package com.selnonex.nbp_client.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.SettingItemInfoActivity;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.ui2.ChannelMessage;
import com.selnonex.nbp_client.ui2.MenuOpenedEvent;
import com.selnonex.nbp_client.util.Preferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    /** Stands in for the live page, which listens for the channel-list mode (the player reads the decoder on resume). */
    public static class LivePage {
        final List<Object> heard = new ArrayList<Object>();

        public void onEvent(ChannelMessage message) {
            heard.add(message);
        }
    }

    @Test
    public void gatewaySettingsAndModesAreSaved() {
        GatewaySettings settings = GatewaySettings.getInstance();
        settings.setGatewayModeAuto(true);
        settings.setSaveGatewayInfo(true);
        // MainActivity hosts the page in the app; a plain FragmentActivity does here.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AboutFragment fragment = new AboutFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        View page = fragment.getView();

        // Auto mode: the second row turns saving of gateway info off and on.
        switchOf(page, 1).performClick();
        assertFalse(settings.isSaveGatewayInfo());
        switchOf(page, 1).performClick();
        assertTrue(settings.isSaveGatewayInfo());

        // Manual mode: the address typed in is stored when the menu opens.
        switchOf(page, 0).performClick();
        assertFalse(settings.isGatewayModeAuto());
        assertEquals(View.VISIBLE, page.findViewById(R.id.manual_gatewayIP_ly).getVisibility());
        EditText ip = (EditText) page.findViewById(R.id.manual_gatewayIP_edittext);
        EditText port = (EditText) page.findViewById(R.id.manual_gatewayPort_edittext);
        ip.setText("192.168.7.20");
        port.setText("8080");

        // A scanned code whose port is not a number is refused.
        page.findViewById(R.id.img_scan_capture).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(host.get()).getNextStartedActivityForResult();
        shadowOf(host.get()).receiveResult(scan.intent, 11,
                new Intent().putExtra("address", "10.0.0.1").putExtra("port", "80a"));
        assertEquals(host.get().getString(R.string.qr_code_format_error), AppHarness.toast());
        assertEquals("192.168.7.20", ip.getText().toString());

        EventBus.getDefault().post(new MenuOpenedEvent());
        assertEquals("192.168.7.20", settings.getManualGatewayIp());
        assertEquals(8080, settings.getManualGatewayPort());

        // Decoder and channel-list modes: saved, and the live page hears of the channel-list change.
        LivePage live = new LivePage();
        EventBus.getDefault().register(live);
        try {
            choose(host.get(), page, R.id.ll_decoder);
            choose(host.get(), page, R.id.ll_channel);
        } finally {
            EventBus.getDefault().unregister(live);
        }
        Preferences prefs = new Preferences(host.get());
        assertEquals(1, prefs.getInt("PLAY_MODE", 2));
        assertEquals(2, prefs.getInt("CHANNEL_MODE", 1));
        assertEquals(Collections.singletonList(ChannelMessage.MSG_CHANNEL_MODE_CHANGE), live.heard);
        host.pause().stop().restart().resume();
        assertEquals(host.get().getString(R.string.about_playmode_hard),
                ((TextView) page.findViewById(R.id.tv_decoder_detail)).getText().toString());
        host.pause().stop().destroy();
    }

    /** The switch of setting row i, as laid out. */
    private static View switchOf(View page, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) page.findViewById(R.id.about_vip_lv);
        return list.getChildAt(row).findViewById(R.id.swv_about_software_item);
    }

    /** Opens the chooser from a settings row and picks its second option. */
    private static void choose(FragmentActivity host, View page, int rowId) {
        page.findViewById(rowId).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingItemInfoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingItemInfoActivity> chooser = Robolectric.buildActivity(SettingItemInfoActivity.class, intent).setup();
        chooser.get().findViewById(R.id.cb_select_two).performClick();
        chooser.pause().stop().destroy();
    }
}
