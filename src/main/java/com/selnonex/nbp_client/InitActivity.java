/*
 * Runs as the startup screen. onCreate creates the handler, sets the state to 103 and posts
 * message 100 after one second. It also builds a per-version first-run key, starts the loading
 * animation and reads an optional deep link. onStart either ends the process, when the app is
 * already flagged as running, or sends message 101; onStop sends 102. The static helpers take the
 * activity and use its package fields, so prefs and appContext must be set in onCreate before they
 * run. A second back press within three seconds kills the whole process.
 */
package com.selnonex.nbp_client;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InitActivity extends BaseActivity {
  Preferences prefs;

  InitHandler handler;

  /**
   * Longest gap in milliseconds between two back presses that still counts as an exit request.
   */
  private final int exitIntervalMs = 3000;
  private long lastBackPressTime = 0;

  boolean hasDeepLink;

  String deepLinkAddress;

  int deepLinkPort;

  int initState;

  Context appContext;

  static void startFirstGuide(InitActivity activity) {
    activity.startActivity(new Intent(activity, FirstGuideActivity.class));
  }

  // Creates the device UDID once, then stores the app version and HTTP user agent
  static void initUdid(InitActivity activity) {
    if ("".equals(activity.prefs.getString("UDID", ""))) {
      // The string is "35" followed by 13 single digits, each the length mod 10 of one Build
      // field; for example a BRAND of "google" (6 chars) contributes the digit 6.
      String buildInfo = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
          + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
          + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
          + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
          + Build.USER.length() % 10;
      // The device id, build digits and Wi-Fi MAC address are joined into the input for the MD5
      // hash.
      String deviceData = ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + buildInfo
          + ((WifiManager)activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
      // This array is kept only if MD5 is unavailable; a successful digest replaces it with 16
      // bytes.
      byte[] md5Data = new byte[12];
      try {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(deviceData.getBytes(), 0, deviceData.length());
        md5Data = digest.digest();
      } catch (NoSuchAlgorithmException e) {
        AppLog.error("InitActivity", "initUDID(), " + e.getMessage());
        e.printStackTrace();
      }
      String hex = new String();
      AppLog.debug("InitActivity", " md5Data.length:" + md5Data.length);
      // Each byte becomes two lowercase hex digits, so values 0 to 15 get a leading zero, for
      // example 0x0a gives "0a".
      for (int i = 0; i < md5Data.length; i++) {
        int value = md5Data[i] & 0xff;
        if (value <= 15) {
          hex = hex + "0";
        }
        hex = hex + Integer.toHexString(value);
      }
      // Only the first 12 hex characters (six digest bytes) are kept and uppercased, for example
      // "0a1b2c3d4e5f..." becomes "0A1B2C3D4E5F".
      String udid = hex.substring(0, 12).toString().toUpperCase();
      activity.prefs.putString("UDID", udid);
    }
    // A failed version lookup is ignored, so the user agent below uses whatever version name was
    // stored before, or an empty one.
    try {
      PackageInfo packageInfo = activity.appContext.getPackageManager().getPackageInfo(activity.appContext.getPackageName(), 0);
      activity.prefs.putString("AppVersionName", packageInfo.versionName);
      activity.prefs.putInt("AppVersionCode", packageInfo.versionCode);
    } catch (Exception e) {
    }
    // Produces "<app name>/<version>; <model>/Android <release>; ; <UDID>", because a second "; "
    // is appended after the release.
    StringBuilder builder = new StringBuilder();
    builder.append(activity.getString(R.string.app_name_en)).append("/");
    builder.append(activity.prefs.getString("AppVersionName", "")).append("; ");
    builder.append(Build.MODEL).append("/");
    builder.append("Android " + Build.VERSION.RELEASE).append("; ");
    StringBuilder userAgent = builder.append("; ").append(activity.prefs.getString("UDID", ""));
    activity.prefs.putString("HttpUserAgent", userAgent.toString());
  }

  static void startLaunchAd(InitActivity activity) {
    activity.startActivity(new Intent(activity, LaunchAdActivity.class));
  }

  static void startMain(InitActivity activity) {
    activity.startActivity(new Intent(activity, MainActivity.class));
    activity.finish();
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * Marks the app as not running, finishes, then asks ActivityManager to stop the package:
   * restartPackage below API level 8, killBackgroundProcesses from 8 up. System.exit(0) then ends
   * the process.
   */
  protected final void exitApp() {
    NbpApp app = (NbpApp)getApplicationContext();
    app.setRunning(false);
    InitActivity.this.finish();
    ActivityManager activityManger =
        (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    if (Integer.valueOf(android.os.Build.VERSION.SDK) < 8) {
      activityManger.restartPackage(getPackageName());
    } else {
      activityManger.killBackgroundProcesses(getPackageName());
    }
    System.exit(0);
  }

  @Override
  public void onBackPressed() {
    long curTime = System.currentTimeMillis();
    long duration = curTime - lastBackPressTime;
    AppLog.debug("InitActivity", "onBackPressed(), Time Interval\u95bf\u6db3\u62f7" + duration);
    // The first press, or any press more than 3000 ms after the last one, only shows the toast and
    // records the time. Presses at 0 and 2500 ms exit, while presses at 0 and 3500 ms just show
    // the toast again. On exit, pending handler messages are dropped and any open launch ad screen
    // is finished first.
    if ((duration) > exitIntervalMs) {
      ToastUtil.show(getString(R.string.exit_app));
      lastBackPressTime = System.currentTimeMillis();
    } else {
      handler.removeCallbacksAndMessages(null);
      if (LaunchAdActivity.instance != null) {
        LaunchAdActivity.instance.finish();
      }
      exitApp();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_init);

    handler = new InitHandler(this);
    // The handler starts from state 103, and message 100 is delivered one second later.
    initState = 103;

    Message nextMsg = new Message();
    nextMsg.what = 100;
    handler.sendMessageDelayed(nextMsg, 1000);

    prefs = new Preferences(getApplicationContext());
    appContext = NbpApp.getAppContext();

    // Gives a key such as "IS_FIRST_57", so each new version code gets its own first-run key; if
    // the package lookup fails, the key stays "IS_FIRST".
    String isFirstKey = "IS_FIRST";
    try {
      isFirstKey =
          isFirstKey
              + "_"
              + appContext.getPackageManager().getPackageInfo(
                  appContext.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    NbpApp.setFirstRunKey(isFirstKey);
    ImageView loading = (ImageView)findViewById(R.id.loading_image);
    // The loading image's background must be an AnimationDrawable, or this cast throws.
    AnimationDrawable anim = (AnimationDrawable)loading.getBackground();
    anim.start();

    ThemeManager.getInstance(getApplicationContext())
        .getCurrentSkin();

    String action = this.getIntent().getScheme();
    hasDeepLink = false;
    if ((null != action) && action.equalsIgnoreCase("ppt")) {
      Uri uri = this.getIntent().getData();
      if (null != uri) {
        String path = uri.getPath();
        if ((null != path) && path.equals("/vg")) {
          deepLinkAddress = uri.getQueryParameter("address"); 
          deepLinkPort = ByteUtils.parseLeadingInt(uri.getQueryParameter("port")); 
          if(deepLinkPort<=0) {
            deepLinkPort = 80;
          }
          if (((null != deepLinkAddress)) && (!deepLinkAddress.equals("")) ) {
            hasDeepLink = true;
          }
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Drops pending messages, such as the delayed 100, so the handler does not act after the
    // activity is gone.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  };

  @Override
  protected void onStart() {
    // LaunchAdActivity sets this flag on its double back press, so coming back here then ends the
    // process instead of continuing the startup.
    if (((NbpApp)getApplicationContext()).isRunning()) {
      exitApp();
    }else {
      handler.sendEmptyMessage(101);
    }
    super.onStart();
  }



  @Override
  protected void onStop() {
    // Tells the handler the screen is no longer visible.
    handler.sendEmptyMessage(102);
    super.onStop();
  }



}
