/*
 * Shows full-screen launch ads with a countdown. onCreate turns either the splash ads (no extras)
 * or the awaken ads (AdType "AdAwaken") into LaunchAdItem objects. It sums their durations into
 * the countdown and shows the first item's image scaled to the screen. If that image cannot be
 * loaded, the ad data is reset, the default splash is shown and message 104 is sent after 100 ms.
 * onStart and onStop send 101 and 102 to the timer handler, and the static instance lets
 * InitActivity finish this screen.
 */
package com.selnonex.nbp_client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.ad.AdDataManager;
import com.selnonex.nbp_client.ad.SplashScreenAd;
import com.selnonex.nbp_client.ad.AwakenAd;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.BitmapUtils;
import com.selnonex.nbp_client.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LaunchAdActivity extends BaseActivity {
  /**
   * Total seconds left across all ads, for example 8 for two items lasting 3 and 5 seconds.
   */
  int secondsLeft = 0;
  int adIndex = 0;
  int adSeconds = 0;
  LaunchAdHandler timerHandler = new LaunchAdHandler(this);

  Handler handler = new Handler();

  int timerState=1;
  Runnable timerTask = new LaunchAdTicker(this);

  ImageView adImage;
  TextView timerText;

  AdDataManager adManager;
  List adList;

  /**
   * Set in onCreate and cleared in onDestroy; InitActivity's exit path uses it to finish this
   * screen.
   */
  public static Activity instance = null;

  /**
   * Maps awaken ads to launch items with the same duration and landscape and portrait fields as
   * the splash path in onCreate.
   */
  private List toLaunchAdItems(List items) {
    List adItems = new ArrayList();
    for (Iterator iter = items.iterator(); iter
      .hasNext();) {
      AwakenAd info = (AwakenAd) iter.next();
      adItems.add(new LaunchAdItem(this, info.getDuration(), info.getLandscape(), info.getPortrait()));
    }
    return adItems;
  }

  /** The next item starts its own count of seconds. */
  static void showNextAd(LaunchAdActivity activity) {
    activity.adSeconds = 0;
  }

  private long lastBackPressTime = 0;

  @Override
  public void onBackPressed() {
    long curTime = System.currentTimeMillis();
    long duration = curTime - lastBackPressTime;
    AppLog.debug("LaunchAdActivity", "onBackPressed(), Time Interval\uff1a" + duration);
    // A second press within 3000 ms marks the app as running, which makes InitActivity.onStart end
    // the process. It then stops the timer messages and finishes.
    if (duration > 3000) {
      ToastUtil.show(this.getString(R.string.exit_app));
      lastBackPressTime = System.currentTimeMillis();
    } else {
      NbpApp app = (NbpApp)getApplicationContext();
      app.setRunning(true);
      timerHandler.removeCallbacksAndMessages(null);
      this.finish();
    }
  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launch_ad);
  //隐藏状态栏
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.instance = this;
    adImage = (ImageView)findViewById(R.id.iv_ad_pic);
    timerText = (TextView)findViewById(R.id.tv_timer);
    adManager = AdDataManager.getInstance(NbpApp.getAppContext());
    Bundle extras = getIntent().getExtras();

    // With extras present, only AdType "AdAwaken" selects the awaken section.
    if(extras == null) {
      List splashItems = adManager.getLaunchAdItems();
      List adItems = new ArrayList();
      for (Iterator iter = splashItems.iterator(); iter.hasNext();) {
        SplashScreenAd item = (SplashScreenAd) iter.next();
        adItems.add(new LaunchAdItem(this,item.getDuration(),item.getLandscape(),item.getPortrait()));
      }
      adList = adItems;
    }else {
      String adType = extras.getString("AdType");
      if("AdAwaken".equals(adType)) {
        adList = this.toLaunchAdItems(adManager.getAwakenSection().getItems());
      }
    }

    for (Iterator iter = adList.iterator(); iter.hasNext();) {
      LaunchAdItem item = (LaunchAdItem) iter.next();
      secondsLeft += item.getDuration();
    }
    timerText.setText(String.format("%d", secondsLeft));

    // The first item supplies the image, so adList must hold at least one item here.
    String currentImage = AdDataManager.getAdDirectory() + ((LaunchAdItem)adList.get(0)).getFileName();
    File f = new File(currentImage);
    BitmapUtils bu = new BitmapUtils(this);
    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    // The image is decoded at a size that fits the screen's width and height in pixels.
    Bitmap bitmap = bu.loadBitmap(Uri.fromFile(f), dm.widthPixels, dm.heightPixels);
    // A missing or unreadable image resets the ad data, shows the built-in splash and hides the
    // counter, then hands off to the timer handler after 100 ms.
    if (bitmap == null) {
      AdDataManager.getInstance(getApplicationContext());
      AdDataManager.reset(true);
      adImage.setBackgroundResource(R.drawable.splash);
      
      timerText.setVisibility(View.INVISIBLE);
      timerHandler.sendEmptyMessageDelayed(104, 100L);
    }else {
      timerText.setVisibility(View.VISIBLE);
      adImage.setImageBitmap(bitmap);
    }
  }

  @Override
  protected void onStart() {
    // Tells the timer handler the screen is visible.
    timerHandler.sendEmptyMessage(101);
    super.onStart();
  }



  @Override
  protected void onStop() {
    timerHandler.sendEmptyMessage(102);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the static reference so it never points to a destroyed activity.
    instance = null;
  }

}
