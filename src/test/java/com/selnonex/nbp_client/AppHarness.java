package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.util.Preferences;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import standin.BusinessServer;
import standin.Gateway;
import standin.GatewayUpnp;
import standin.WebHost;

/**
 * The app as its users run it, for tests: the stand-in gateway (found by UPnP), web host and business
 * server; a phone on Wi-Fi with the app's permissions; fresh singletons. Use: {@code h = new AppHarness();
 * h.start(); h.launchMain(); h.awaitStatus(LoadStatus.SUCCESS); ... h.stop();}
 */
public final class AppHarness {
    private static final String[] SINGLETONS = {"ad.AdDataManager", "channel.ChannelManager", "util.DatabaseHelper",
        "startup.ServiceManager", "gateway.GatewayStatusManager", "gateway.GatewayVersionInfoManager",
        "gateway.GatewayStatusDownloadManager", "gateway.GatewaySettings", "config.ChannelConfig",
        "discovery.GatewayDiscoveryManager", "media.MediaManager", "record.AlarmManagerUtil", "epg.EpgDbDao",
        "epg.EpgRefresher", "epg.EpgRepository", "epg.EpgDownloadManager", "service.PayConfig",
        "service.LiveServiceManager", "service.PayOrderStore", "skin.ThemeManager", "favorite.FavoriteStore",
        "update2.AppUpdateInfo", "hls.SegmentQueueManager", "cia.CiaDao"};

    public final Gateway gateway;
    public final WebHost web;
    public final BusinessServer business = new BusinessServer();
    public GatewayUpnp upnp;
    /** The data sources the players were given, in order. */
    public final List<String> played = new CopyOnWriteArrayList<String>();
    /** The LoadStatus events posted, in order (the live page's states). */
    public final List<LoadStatus> statuses = new CopyOnWriteArrayList<LoadStatus>();
    private ActivityController<MainActivity> main;

    public AppHarness() throws Exception {
        freshSingletons();
        MainActivity.playerViewCreated = false;
        gateway = new Gateway();
        gateway.setBusinessServer(business);
        web = new WebHost(gateway);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setWifi("00:11:22:33:44:55");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Field path = DataSource.class.getDeclaredField("dataSource");
        path.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            try {
                played.add((String) path.get(source));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        EventBus.getDefault().register(this);
    }

    /** Starts the stand-ins: gateway (with its UPnP device), web host, business server. */
    public AppHarness start() throws Exception {
        gateway.start();
        upnp = new GatewayUpnp(gateway);
        assertTrue(upnp.start());
        web.start();
        business.start();
        return this;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
        if (main != null && !main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
        if (upnp != null) {
            upnp.stop();
        }
        web.stop();
        gateway.stop();
        business.stop();
    }

    public void onEvent(LoadStatus status) {
        statuses.add(status);
    }

    /** The app's singletons dropped: each test's storage is new, and the next getInstance starts afresh. */
    public static void freshSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName("com.selnonex.nbp_client." + name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Points GatewayDiscoveryManager at the stand-in, as a manual gateway. */
    public static void useGateway(Gateway gateway) {
        GatewaySettings settings = GatewaySettings.getInstance();
        settings.setGatewayModeAuto(false);
        settings.setManualGatewayIp(gateway.host());
        settings.setManualGatewayPort(gateway.port());
        assertTrue(GatewayDiscoveryManager.getInstance().discover());
    }

    /** The phone on the Wi-Fi network with this BSSID, or off Wi-Fi (null). */
    public static void setWifi(String bssid) {
        boolean connected = bssid != null;
        Context ctx = NbpApp.getAppContext();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The launcher's task list with the given activity on top (MainActivity.onStart reads it). */
    public static void setTopActivity(Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(NbpApp.getAppContext(), top);
        ActivityManager am = (ActivityManager) NbpApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** A later start from the launcher (the first-run guide done): InitActivity starts MainActivity (after the launch ad, if any). */
    public MainActivity launchMain() {
        new Preferences(NbpApp.getAppContext()).putBoolean("IS_FIRST_1", false);
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent.getComponent().getClassName().equals(LaunchAdActivity.class.getName())) {
            // A schedule from an earlier run shows the launch ad; InitActivity goes on when it is back.
            init.pause().stop().restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        init.pause().stop().destroy();
        setTopActivity(MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main.get();
    }

    public ActivityController<MainActivity> mainController() {
        return main;
    }

    /** Runs the main looper until the given status has been posted. */
    public void awaitStatus(LoadStatus status) throws InterruptedException {
        await(() -> statuses.contains(status));
    }

    /** Runs the main looper (the app's workers post to it) until done holds; 30 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A shown dialog of this type, once there is one. */
    public static <T extends Dialog> T awaitDialog(Class<T> type) throws InterruptedException {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The text of the latest toast as util/ToastUtil shows it, or null before any. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Waits for a toast after the first shownBefore ones and returns its text. */
    public static String nextToast(int shownBefore) throws InterruptedException {
        await(() -> ShadowToast.shownToastCount() > shownBefore);
        return toast();
    }

    public static String string(int id) {
        return NbpApp.getAppContext().getString(id);
    }

    /** Taps the side-menu row with this title. */
    public static void menu(MainActivity a, int title) {
        ListView rows = (ListView) a.findViewById(R.id.activity_details_menu_frame).findViewById(R.id.listView);
        for (int i = 0; i < rows.getCount(); i++) {
            if (a.getString(title).equals(((Map) rows.getItemAtPosition(i)).get("title"))) {
                rows.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shown text view with this text. */
    public static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown list or grid row that holds this text. */
    public static View row(View root, String text) {
        View row = find(root, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    public static void tap(View row) {
        AdapterView list = (AdapterView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts of the shown text views (buttons too) under root, in layout order, one per line. */
    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.append(((TextView) root).getText()).append('\n');
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.append(screenText(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }
}
