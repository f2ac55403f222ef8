/*
 * Hosts the app's main screen: a sliding menu beside a content area whose fragments change on menu
 * events, plus an embedded HLS server, alarm tasks and background upload threads started at
 * creation. Gateway progress lives in two integers: gatewayState, which helpers, tasks and the
 * login check update, and statusCode, which is sent to the handler when loading starts or the
 * gateway mode changes. EventBus events drive load status, fullscreen switching, menu toggling,
 * page changes and skin changes. The orientation listener runs only while the live page is shown,
 * the activity is not suspended, gatewayState is 9 and the player view exists. onStart may show an
 * awaken ad and registers the Wi-Fi receiver, and onStop releases shared managers.
 */
package com.selnonex.nbp_client;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.ad.AdDataManager;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.cia.CiaDao;
import com.selnonex.nbp_client.dialog.GatewayLoginDialog;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.epg.EpgRefresher;
import com.selnonex.nbp_client.epg.EpgDownloadManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.gateway.GatewayStatusDownloadManager;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.media.MediaManager;
import com.selnonex.nbp_client.service.PayOrderStore;
import com.selnonex.nbp_client.record.AlarmManagerUtil;
import com.selnonex.nbp_client.ui2.SkinChangedEvent;
import com.selnonex.nbp_client.ui2.FragmentNavigator;
import com.selnonex.nbp_client.ui2.GatewayMessage;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.ui2.MenuFragment;
import com.selnonex.nbp_client.ui2.MenuItemType;
import com.selnonex.nbp_client.ui2.ModeConstants;
import com.selnonex.nbp_client.ui2.PlayerViewCreatedEvent;
import com.selnonex.nbp_client.ui2.ScreenAction;
import com.selnonex.nbp_client.ui2.MenuEvent;
import com.selnonex.nbp_client.favorite.FavoriteFragment;
import com.selnonex.nbp_client.favorite.FavoriteGridFragment;
import com.selnonex.nbp_client.details.channels.LiveChannelFragment;
import com.selnonex.nbp_client.programsearch.ProgramSearchFragment;
import com.selnonex.nbp_client.about.AboutFragment;
import com.selnonex.nbp_client.account.VipAccountFragment;
import com.selnonex.nbp_client.detailbrowser.BrowserFragment;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.slidingmenu.lib.SlidingMenu;
import com.selnonex.nbp_client.slidingmenu.lib.app.SlidingFragmentActivity;
import com.selnonex.nbp_client.update.UpgradeManager;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.BitmapUtils;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.HttpUtil;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

@SuppressWarnings("all")
public class MainActivity extends SlidingFragmentActivity {

  /** 网关状态 **/
  int gatewayState;

  /** 横屏标志 **/
  boolean isLandscape = false;

  /** 运行标志 **/
  boolean started = true;
  /**
   * Set true in onStart and false in onStop, together with started.
   */
  boolean visible = true;
  volatile boolean sendReady = true;

  /** 旋转标志 **/
  boolean fullscreenToggled = false;
  /**
   * Cleared when a fullscreen action forces landscape; enableAllowLandscape sets it back.
   */
  boolean allowLandscape = true;
  /**
   * Cleared when a fullscreen action forces portrait; enableAllowRotate sets it back.
   */
  boolean allowRotate = true;

  /** 状态码 **/
  int statusCode = 100;

  private int startMode = ModeConstants.modeOne;

  /** Set once playback is ready; required before the orientation listener is enabled **/
  public static boolean playerViewCreated = false;

  /** 消息处理 **/
  MainHandler handler = new MainHandler(this);

  /** 激活状态 **/
  boolean initialized = true;

  /** 挂起状态 **/
  boolean suspended = false;

  /** HLS服务 **/
  private HlsServer hlsServer = null;

  /** 升级管理 **/
  public static UpgradeManager upgradeManager;

  /** 侧滑菜单 **/
  SlidingMenu slidingMenu;

  /** 当前页面 **/
  MenuItemType currentPage = MenuItemType.LIVE;

  /** Fragment切换器 **/
  private FragmentNavigator navigator;

  /**
   * Looked up in onCreate. applyBackground and the fullscreen handler use them, so neither may run
   * before onCreate has finished.
   */
  private LinearLayout topLayout;
  private TextView titleView;
  private ImageView menuButton;

  /** 本地存储 **/
  Preferences prefs;

  /**
   * Created only by checkGatewayLogin when no credentials are stored. Its results go to the
   * activity handler.
   */
  GatewayLoginDialog loginDialog;
  /**
   * Created near the end of onCreate. It is disabled in onPause, onStop, onDestroy and on a LOCK
   * action, and enabled through updateOrientationListener or an UNLOCK action.
   */
  OrientationEventListener orientationListener;
  /**
   * Registered in onStart and unregistered in onStop, so each registration is paired with one
   * removal.
   */
  WifiStateReceiver receiver = new WifiStateReceiver(this);

  /**
   * Intent extra key and values for LaunchAdActivity. onStart sends adTypeKey with adAwakenType
   * when the activity returns after a long time in the background.
   */
  public static String adTypeKey = "AdType";
  public static String adLaunchType = "AdLaunch";
  public static String adAwakenType = "AdAwaken";
  /**
   * Decides what onStop records. When onStart launches an awaken ad it clears this flag. The ad's
   * own start then stops this activity with lastStopTime stored as 0, so returning from the ad
   * cannot launch it again.
   */
  private boolean adWasShown = true;
  /**
   * Wall-clock time of the last onStop, in milliseconds. A value of 0 disables the awaken-ad check
   * in onStart.
   */
  private long lastStopTime;
  /**
   * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
   * never exits.
   */
  private long lastBackPressTime = 0L;

  /**
   * Both are obtained in onCreate before the upload threads that receive this activity are
   * started.
   */
  CiaDao ciaDao;
  PayOrderStore recordManager;

  /**
   * Status 107 marks a completed load. The orientation listener is re-evaluated because a finished
   * load can make the live-page conditions true.
   */
  static void onLoadSuccess(MainActivity activity) {
    activity.statusCode = 107;
    EventBus.getDefault().post(LoadStatus.SUCCESS);
    activity.updateOrientationListener();
  }

  /**
   * Compares the stored app version code with the version reported by the gateway
   **/
  static boolean isAppVersionCompatible(MainActivity activity) {
    boolean compatible = false;
    int savedVersionCode = activity.prefs.getInt("AppVersionCode", 0);
    String version = GatewayVersionInfoManager.getInstance().getMiniVersion();
    if (!"".equals(version) && savedVersionCode != 0) {
      String[] parts = version.split("\\.");
      if (4 == parts.length) {
        StringBuilder builder = new StringBuilder();
        builder.append(parts[2]).append(parts[3]);
        if (savedVersionCode < ByteUtils.parseLeadingInt(builder.toString())) {
          return compatible;
        }
      }
      compatible = true;
    } else {
      compatible = true;
    }
    return compatible;
  }

  /**
   * Maps gateway channel status codes to user messages. Any code not listed falls back to the same
   * text as 255.
   */
  static String getChannelStatusMessage(MainActivity activity, int status) {
    String message;
    switch (status) {
      case 1:
        message = activity.getString(R.string.channel_status_unrecognized_card);
        break;
      case 2:
        message = activity.getString(R.string.channel_status_card_overdue);
        break;
      case 3:
        message = activity.getString(R.string.channel_status_scrambling);
        break;
      case 4:
        message = activity.getString(R.string.channel_status_no_operators);
        break;
      case 225:
        message = activity.getString(R.string.no_find_gateway_please_test);
        break;
      case 226:
        message = activity.getString(R.string.channel_status_lockRate_fail);
        break;
      case 227:
        message = activity.getString(R.string.channel_status_over_maxConnectCount);
        break;
      case 230:
        message = activity.getString(R.string.init_dialog_getchannel_zero);
        break;
      case 255:
        message = activity.getString(R.string.init_dialog_no_getgateway);
        break;
      default:
        message = activity.getString(R.string.init_dialog_no_getgateway);
        break;
    }
    return message;
  }

  /**
   * Blocking HTTP fetch with 5000 passed as the second argument to HttpUtil.fetchBytes.
   */
  static byte[] fetchBytes(String url) {
    return HttpUtil.fetchBytes(url, 5000);
  }

  /**
   * Returns the new value of the flag, so callers can use the call as a boolean result.
   */
  static boolean enableAllowRotate(MainActivity activity) {
    activity.allowRotate = true;
    return true;
  }

  /**
   * Returns false, the flag's new value.
   */
  static boolean clearFullscreenToggled(MainActivity activity) {
    activity.fullscreenToggled = false;
    return false;
  }

  static boolean enableAllowLandscape(MainActivity activity) {
    activity.allowLandscape = true;
    return true;
  }

  /**
   * Only the Wi-Fi network state is checked. The SSID and the raw integer IP address are logged
   * when it is connected.
   */
  static boolean isWifiConnected(MainActivity activity) {
    boolean connected;
    if (((ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE))
        .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
      WifiInfo connectionInfo = ((WifiManager) activity.getSystemService(WIFI_SERVICE)).getConnectionInfo();
      AppLog.info("MainActivity",
          String.format("SSID:%s, ip:%s", connectionInfo.getSSID(),
              Integer.valueOf(connectionInfo.getIpAddress())));
      connected = true;
    } else {
      connected = false;
    }
    return connected;
  }

  /**
   * Runs the gateway search on a new thread with no reference kept, so it cannot be joined or
   * cancelled from here.
   */
  static void startGatewaySearch(MainActivity activity) {
    new Thread(new GatewaySearchTask(activity)).start();
  }

  /**
   * The message is written onto the shared LoadStatus.ERROR enum constant, so it remains there
   * until the next post overwrites it.
   */
  static void postWifiDisconnected(MainActivity activity) {
    activity.statusCode = 101;
    LoadStatus status = LoadStatus.ERROR;
    status.message = activity.getString(R.string.init_wifi_disconnected);
    EventBus.getDefault().post(status);
  }

  /**
   * Starts the status.xml check on its own thread.
   */
  static void startGatewayStatusCheck(MainActivity activity) {
    new Thread(new StatusXmlCheckTask(activity)).start();
  }

  /**
   * Status 112 with the EMPTY load state means the gateway could not be reached.
   */
  static void postGatewayNoConnect(MainActivity activity) {
    activity.statusCode = 112;
    LoadStatus status = LoadStatus.EMPTY;
    status.message = activity.getString(R.string.init_dialog_gateway_no_connect);
    EventBus.getDefault().post(status);
  }

  /**
   * Checks the gateway login; asks for credentials when none are stored
   **/
  static void checkGatewayLogin(MainActivity activity) {
    // Both user name and password must be non-null and non-empty; otherwise a login dialog wired
    // to the handler is shown and the state becomes 16.
    String userName = GatewaySettings.getInstance().getAuthUserName();
    String password = GatewaySettings.getInstance().getAuthPasswd();
    if (userName != null && !"".equals(userName) && password != null && !"".equals(password)) {
      // The response body decides the state. No body gives state 6 with an error showing the
      // gateway IP. A body of exactly "401" gives state 16, meaning the credentials were rejected.
      // Anything else starts the data load and gives state 3.
      byte[] response = HttpUtil.fetchBytes(GatewayDiscoveryManager.getInstance().getUrl() + "/status.xml", 5000);
      if (response == null) {
        activity.showError(activity.getString(R.string.gatewayMode_design_gateway_connect_Error)
            + "\n [ " + GatewayDiscoveryManager.getInstance().getIp() + " ]");
        activity.gatewayState = 6;
      } else if ("401".equals(new String(response))) {
        activity.gatewayState = 16;
      } else {
        activity.startDataLoad();
        activity.gatewayState = 3;
      }
    } else {
      // The dialog reports back through the handler. Touching outside it is blocked so a login
      // cannot be skipped by accident.
      activity.loginDialog = new GatewayLoginDialog(activity);
      activity.loginDialog.setResultHandler(activity.handler);
      activity.loginDialog.show();
      activity.loginDialog.setCanceledOnTouchOutside(false);
      activity.gatewayState = 16;
    }
  }

  /**
   * Stores the manager in the static field before starting the check, so other code can reach it
   * while the check runs.
   */
  static void startUpgradeCheck(MainActivity activity) {
    (upgradeManager = new UpgradeManager(activity)).startCheck(1);
  }

  /**
   * Channels come from "/x.xml" on the discovered gateway URL. The EPG download starts right after
   * the channel request.
   */
  static void loadGatewayData(MainActivity activity) {
    String url = GatewayDiscoveryManager.getInstance().getUrl() + "/x.xml";
    // The handler is set before loading so that channel results reach it.
    ChannelManager.getInstance().setHandler(activity.handler);
    ChannelManager.getInstance().loadChannels(url);
    EpgDownloadManager.getInstance(NbpApp.getAppContext()).start();
  }

  /**
   * Posts UPDATE without changing statusCode.
   */
  static void postInvalidVersion(MainActivity activity) {
    LoadStatus status = LoadStatus.UPDATE;
    status.message = activity.getString(R.string.init_dialog_invalid_version);
    EventBus.getDefault().post(status);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Hides the navigation bar, and the activity starts locked to portrait. Only fullscreen
    // actions change the requested orientation later.
    View decorView = getWindow().getDecorView();
    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    decorView.setSystemUiVisibility(uiOptions);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
    setContentView(R.layout.activity_details);
    // Registered before any event can arrive and unregistered in onDestroy. The alarm task started
    // next is stopped there as well.
    EventBus.getDefault().register(this);//注册
    AlarmManagerUtil.getInstance(this).startTask();
    /** 初始化slidingmenu侧滑框架栏目 **/
    if (findViewById(R.id.activity_details_menu_frame) == null) {
      setBehindContentView(getLayoutInflater().inflate(R.layout.activity_details_menu_frame, null));
      getSlidingMenu().setSlidingEnabled(true);
      getSlidingMenu().setTouchModeAbove(1);
    } else {
      setBehindContentView(new View(this));
      getSlidingMenu().setSlidingEnabled(false);
      getSlidingMenu().setTouchModeAbove(2);
    }

    // show the live channel
    navigator = FragmentNavigator.create(this, new BackStackChangedListener(this));
    navigator.setAnimations();
    navigator.push(LiveChannelFragment.class, "live");
    navigator.commit();

    // customize the SlidingMenu
    getSupportFragmentManager().beginTransaction().replace(R.id.activity_details_menu_frame, new MenuFragment()).commit();

    slidingMenu = getSlidingMenu();
    slidingMenu.setBehindOffset((int) slidingMenu.getContext().getResources().getDimension(R.dimen.slidingmenu_offset));
    slidingMenu.setFadeEnabled(false);
    slidingMenu.setBehindScrollScale(0.6f);
    slidingMenu.setFadeDegree(0.25f);
    slidingMenu.setBehindCanvasTransformer(new ScaleUpTransformer(this));
    slidingMenu.setAboveCanvasTransformer(new ScaleDownTransformer(this));

    // monitor the SlidingMenu
    slidingMenu.setOnOpenedListener(new MenuOpenedListener(this));
    slidingMenu.setOnClosedListener(new MenuClosedListener(this));

    topLayout = (LinearLayout) findViewById(R.id.activity_details_top_layout);
    titleView = (TextView) findViewById(R.id.tv_page_head_slidememu);
    menuButton = (ImageView) findViewById(R.id.web_page_head_slidememu);
    // The header button toggles the sliding menu.
    menuButton.setOnClickListener(new MenuToggleListener(this));

    /**
     * HLSServer.
     */
    if (hlsServer == null) {
      hlsServer = new HlsServer(this, this, "HLSServer");
    }
    if (!hlsServer.isRunning()) {
      hlsServer.start();
    }

    //上传ciadata数据到服务器；
    AppLog.info("CIAData","PlayerActivity.sendCIADataFromDB()");
    // The DAO and order store are fetched before their upload threads start. Each thread gets this
    // activity as its only argument.
    if(ciaDao == null){
      ciaDao = CiaDao.getInstance(NbpApp.getAppContext());
    }
    new Thread(new ReportUploadTask(this)).start();

      //上报订单数据到服务器
      if(recordManager == null){
        recordManager = PayOrderStore.getInstance(NbpApp.getAppContext());
      }
      new Thread(new PendingRequestSender(this)).start();

    // Created after the UI setup. onStart's call to updateOrientationListener comes later and also
    // checks for null.
    orientationListener = new OrientationListener(this, this);
    gatewayState = 1;
    // isAppVersionCompatible reads prefs, so it needs onCreate to have reached this point.
    prefs = new Preferences(this);
    getWindow().setBackgroundDrawable(null);
  }

  @Override
  protected void onStart() {
    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

    // The awaken ad is considered only when this activity is the top of the running task. An
    // example threshold of 30 seconds and a 45-second absence give 45000 > 30000, so the ad is
    // launched. A stored lastStopTime of 0 skips it.
    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
    String name = cn.getClassName();
    if (MainActivity.class.getName().equals(name)) {
      long currentTime = System.currentTimeMillis();
      if (AdDataManager.getInstance(this).getAwakenSection() != null) {
        int awakenThreshold = AdDataManager.getInstance(NbpApp.getAppContext()).getAwakenSection().getBackgroundThreshold();
        if (0 != lastStopTime && (currentTime - lastStopTime) > awakenThreshold * 1000) {
          Intent intent = new Intent(this, LaunchAdActivity.class);
          intent.putExtra(adTypeKey, adAwakenType);
          startActivity(intent);
          if (adWasShown) {
            adWasShown = false;
          }
        } else {
          adWasShown = true;
        }
      }
    }
    // Listens for Wi-Fi signal, network-state and enabled-state changes while the activity is
    // started.
    IntentFilter filter = new IntentFilter();
    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    registerReceiver(receiver, filter);
    // Reapplied on every start so that a skin chosen while stopped appears.
    applyBackground();
    started = true;
    visible = true;
    updateOrientationListener();
    super.onStart();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onPause() {
    // The listener is disabled on pause. onResume decides again whether it should run.
    orientationListener.disable();
    super.onPause();
  }

  @Override
  protected void onResume() {
    updateOrientationListener();
    // If the application reports it is running, the activity shuts itself down and finishes.
    if (((NbpApp) getApplicationContext()).isRunning()) {
      try {
        shutdown();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    super.onResume();
  }

  @Override
  protected void onStop() {
    // A stop time is recorded only if no awaken ad was just launched. The EPG refresher and shared
    // managers are stopped, and the Wi-Fi receiver registered in onStart is removed.
    super.onStop();
    if (adWasShown) {
      lastStopTime = System.currentTimeMillis();
    } else {
      lastStopTime = 0;
    }
    EpgRefresher.getInstance().stop();
    releaseResources();
    started = false;
    visible = false;
    orientationListener.disable();
    unregisterReceiver(receiver);
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);//注销注册EventBus
    orientationListener.disable();
      AlarmManagerUtil.getInstance(NbpApp.getAppContext()).stopTask();
    // The server may already be null because shutdown clears it.
    if (hlsServer != null) {
      hlsServer.stopServer();
      hlsServer = null;
    }
    ActivityManager localActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

    // Build.VERSION.SDK is a string and is parsed here. Below API 8 restartPackage is used;
    // otherwise killBackgroundProcesses is called for this package.
    if (Integer.valueOf(Build.VERSION.SDK).intValue() < 8)
      localActivityManager.restartPackage(getPackageName());
    else
      localActivityManager.killBackgroundProcesses(getPackageName());
    super.onDestroy();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  /**
   * In landscape leaves fullscreen; in portrait a second press within 3 seconds exits the application
   **/
  @Override
  public void onBackPressed() {
    // In landscape Back only leaves fullscreen and never counts toward exit.
    if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
      EventBus.getDefault().post(ScreenAction.SMALL);
      return;
    }
    // For example, a press at time t shows the toast. A second press at t+2000 ms is within 3000
    // ms, so resources are released and the process exits.
    long pressTime = System.currentTimeMillis();
    if (pressTime - lastBackPressTime <= 3000L) {
      try {
        shutdown();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      System.exit(0);
    } else {
      ToastUtil.show(getString(R.string.exit_app));
      lastBackPressTime = System.currentTimeMillis();
      // super.onBackPressed is never called. If the navigator has nothing to pop, the press does
      // nothing beyond the toast.
      if (navigator.pop()) {
        // swallow the event
        return;
      }
    }
  }

  /**
   * Gets gateway state
   **/
  public final int getGatewayState() {
    // Values set in this class: 1 at start and on mode change, 3 after a successful status fetch,
    // 6 on connection failure, and 16 when login is needed or rejected.
    return gatewayState;
  }

  /**
   * Gateway is ready to provider service
   **/
  public final boolean isGatewayReady() {
    // State 9 is the only value this class treats as ready, both here and in
    // updateOrientationListener.
    return 9 == gatewayState;
  }

  /**
   * Restarts the initialization when the gateway mode changes
   **/
  public void onEventMainThread(GatewayMessage event) {
    // A mode change restarts loading from the beginning by resetting both codes and sending 100 to
    // the handler.
    if (event.equals(GatewayMessage.MSG_GATEWAY_MODE_CHANGE)) {
      gatewayState = 1;
      statusCode = 100;
      handler.sendEmptyMessage(statusCode);
    }
  }

  /**
   * Gets the current page
   **/
  public final MenuItemType getCurrentPage() {
    return this.currentPage;
  }

  /**
   * On when we go fullscreen mode
   **/
  public void onEvent(ScreenAction event) {
    // BIG and SMALL both flip the requested orientation based on isLandscape alone. For example,
    // in portrait either action requests landscape and clears allowLandscape. BIG also hides the
    // title bar, sets fullscreen and uses touch mode 2.
    if (event.equals(ScreenAction.BIG)) {
      topLayout.setVisibility(View.GONE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      slidingMenu.setTouchModeAbove(2);
      fullscreenToggled = true;

      if (!isLandscape) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isLandscape = true;
        allowLandscape = false;
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isLandscape = false;
        allowRotate = false;
      }
    } else if (event.equals(ScreenAction.SMALL)) {
      topLayout.setVisibility(View.VISIBLE);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // Touch mode is 1 when channel index 0 is selected and 0 otherwise, the same rule the LIVE
      // page uses.
      if (ChannelManager.getInstance().getSelectedIndex() == 0) {
        slidingMenu.setTouchModeAbove(1);
      } else {
        slidingMenu.setTouchModeAbove(0);
      }
      fullscreenToggled = true;

      if (!isLandscape) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isLandscape = true;
        allowLandscape = false;
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isLandscape = false;
        allowRotate = false;
      }
    } else if (event.equals(ScreenAction.LOCK)) {
      orientationListener.disable();
    } else if (event.equals(ScreenAction.UNLOCK)) {
      // UNLOCK enables the listener directly, without the live-page checks of
      // updateOrientationListener.
      orientationListener.enable();
    }
  }

  /**
   * On when we load data
   **/
  public void onEventMainThread(LoadStatus event) {//UI线程
    // STAR replays the current statusCode to the handler, so loading resumes from the last
    // recorded status.
    if (event.equals(LoadStatus.STAR)) {
      handler.sendEmptyMessage(statusCode);
    }
  }

  /**
   * Toggles the sliding menu unless a refresh is requested
   **/
  public void onEventMainThread(MenuEvent event) {
    // Every action except REFRESH toggles the sliding menu.
    if (!event.equals(MenuEvent.REFRESH)) {
      slidingMenu.toggle();
    }
  }

  /**
   * On when menu switch
   **/
  public void onEventMainThread(MenuItemType event) {
    // Choosing the page already shown only toggles the menu; no fragment is pushed.
    if (currentPage.equals(event)) {
      slidingMenu.toggle();
    } else {
      // Each branch pushes its fragment under a tag, shows the content, sets the title, commits,
      // records the page and sets a touch mode. LIVE chooses the touch mode by selected channel,
      // VOD uses 0 and the rest use 1. Both favorite views share one title.
      if (event.equals(MenuItemType.LIVE)) {
        navigator.push(LiveChannelFragment.class, "live");
        slidingMenu.showContent();
        titleView.setText(getResources().getString(R.string.slidememu_live));
        navigator.commit();
        currentPage = MenuItemType.LIVE;
        if (ChannelManager.getInstance().getSelectedIndex() == 0) {
          slidingMenu.setTouchModeAbove(1);
        } else {
          slidingMenu.setTouchModeAbove(0);
        }
      } else if (event.equals(MenuItemType.VOD)) {
        navigator.push(BrowserFragment.class, "vod");
        slidingMenu.showContent();
        titleView.setText(getResources().getString(R.string.slidememu_browser));
        navigator.commit();
        currentPage = MenuItemType.VOD;
        slidingMenu.setTouchModeAbove(0);
      } else if (event.equals(MenuItemType.COLLECT)) {
        navigator.push(FavoriteFragment.class, "collect");
        slidingMenu.showContent();
        titleView.setText(getResources().getString(R.string.slidememu_favorite));
        navigator.commit();
        currentPage = MenuItemType.COLLECT;
        slidingMenu.setTouchModeAbove(1);
      } else if (event.equals(MenuItemType.COLLECT_GRID)) {
        navigator.push(FavoriteGridFragment.class, "collect_grid");
        slidingMenu.showContent();
        titleView.setText(getResources().getString(R.string.slidememu_favorite));
        navigator.commit();
        currentPage = MenuItemType.COLLECT_GRID;
        slidingMenu.setTouchModeAbove(1);
      } else if (event.equals(MenuItemType.SEARCH)) {
        navigator.push(ProgramSearchFragment.class, "search");
        slidingMenu.showContent();
        titleView.setText(getResources().getString(R.string.slidememu_search));
        navigator.commit();
        currentPage = MenuItemType.SEARCH;
        slidingMenu.setTouchModeAbove(1);
      } else if (event.equals(MenuItemType.VIP)) {
        navigator.push(VipAccountFragment.class, "vip");
        slidingMenu.showContent();
        titleView.setText(getResources().getString(R.string.slidememu_vip));
        navigator.commit();
        currentPage = MenuItemType.VIP;
        slidingMenu.setTouchModeAbove(1);
      } else if (event.equals(MenuItemType.SETTING)) {
        navigator.push(AboutFragment.class, "setting");
        slidingMenu.showContent();
        titleView.setText(getResources().getString(R.string.slidememu_setting));
        navigator.commit();
        currentPage = MenuItemType.SETTING;
        slidingMenu.setTouchModeAbove(1);
      }
      // Run after every page change so the orientation listener stays limited to the live page.
      updateOrientationListener();
    }
  }

  /**
   * Reapplies the current skin
   **/
  public void onEventMainThread(SkinChangedEvent event) {
    applyBackground();
  }

  public void onEventMainThread(PlayerViewCreatedEvent event) {
    // The flag is static, so it outlives this activity instance. Nothing here sets it back to
    // false.
    playerViewCreated = true;
    updateOrientationListener();
  }

  /**
   * Applies the current skin to the title bar and the sliding menu
   **/
  private void applyBackground() {
    // A non-default skin colors the title bar and loads the menu background from
    // skin.slideMenuBgPath, scaled to the screen size. Otherwise the default colors and drawable
    // are used.
    ThemeConfig skin = ThemeManager.getInstance(getApplicationContext()).getCurrentSkin();
    if (skin != null && ThemeManager.getInstance(getApplicationContext()).isNotDefaultSkin(skin)) {
      topLayout.setBackgroundColor(skin.getTitleBarColor());
      titleView.setTextColor(skin.getTitleTextColor());
      BitmapUtils bitmapUtils = new BitmapUtils(this);
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      Bitmap loadedBitmap = bitmapUtils.loadBitmap(Uri.fromFile(new File(skin.slideMenuBgPath)), dm.widthPixels, dm.heightPixels);
      slidingMenu.setBackground(new BitmapDrawable(loadedBitmap));
    } else {
      topLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
      titleView.setTextColor(getResources().getColor(R.color.white));
      slidingMenu.setBackgroundResource(R.drawable.slide_menu_bg);
    }
  }

  final void showError(String err) {
    // Discovery is reset before the error is posted with status 108.
    GatewayDiscoveryManager.getInstance().reset();
    statusCode = 108;
    LoadStatus status = LoadStatus.ERROR;
    status.message = err;
    EventBus.getDefault().post(status);
  }

  /**
   * Enables the orientation listener only while the live page is shown and ready
   **/
  final void updateOrientationListener() {
    if (currentPage.equals(MenuItemType.LIVE) && !suspended && gatewayState == 9 && playerViewCreated) {
      // While NbpApp.isScreenLocked() is true, the listener is left as it is rather than enabled.
      if (orientationListener != null && !NbpApp.isScreenLocked()) {
        orientationListener.enable();
      }
    } else if (orientationListener != null) {
      orientationListener.disable();
    }
  }

  private static void releaseResources() {
    // Static, so onStop can call it without touching this activity's fields. It stops the EPG and
    // gateway status downloads and releases media.
    EpgDownloadManager.getInstance(NbpApp.getAppContext()).stop();
    GatewayStatusDownloadManager.getInstance().stop();
    MediaManager.getInstance().release();
  }

  private void shutdown() throws InterruptedException {
    // Stops the HLS server and clears the field before finishing, so onDestroy's null check skips
    // a second stop.
    releaseResources();
    hlsServer.stopServer();
    hlsServer = null;
    finish();
  }

  /**
   * Starts the data load thread
   **/
  final void startDataLoad() {
    // Loads data on a new thread. checkGatewayLogin calls this before it sets state 3.
    new Thread(new DataLoadTask(this)).start();
  }

}
