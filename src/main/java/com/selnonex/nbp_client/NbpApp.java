/*
 * Application subclass that holds process-wide static state: the application context, labels
 * loaded from resources at startup, and flags such as screen-locked and ready that are read and
 * written through static accessors. Until onCreate runs, getAppContext and the label fields return
 * null. onCreate also starts Bugly crash reporting.
 */
package com.selnonex.nbp_client;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class NbpApp extends Application
{
  public static String allLabel;
  public static String favoriteLabel;
  public static String defaultSkinLabel;
  private static String emptyString = "";
  private static boolean screenLocked = false;
  private static String firstRunKey = "IS_FIRST";
  private static Context appContext;
  private static List pendingList = null;
  private static boolean ready = true;
  private static List dateList = null;
  /**
   * Unlike the other flags this one is per instance, so it is reached through the Application
   * object rather than the class.
   */
  private boolean running = false;

  public static Context getAppContext()
  {
    return appContext;
  }

  public static List getDateList()
  {
    return dateList;
  }

  public static String getFirstRunKey()
  {
    return firstRunKey;
  }

  public static boolean isScreenLocked()
  {
    return screenLocked;
  }

  public static boolean isReady()
  {
    return ready;
  }

  public static void setDateList(List dates)
  {
    dateList = dates;
  }

  public static void setFirstRunKey(String key)
  {
    firstRunKey = key;
  }

  public static void setScreenLocked(boolean locked)
  {
    screenLocked = locked;
  }

  public static void setReady(boolean value)
  {
    ready = value;
  }

  public final boolean isRunning()
  {
    return this.running;
  }

  public void onCreate()
  {
    // Assigned before super.onCreate so the static context is available as early as possible in
    // startup.
    appContext = this;
    super.onCreate();
    // Labels are resolved once, using the resources and locale in effect when the process starts.
    allLabel = appContext.getString(R.string.alls);
    favoriteLabel = appContext.getString(R.string.favorite);
    defaultSkinLabel = appContext.getString(R.string.skin_default);
    CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false);
  }

  public final void setRunning(boolean value)
  {
    this.running = value;
  }
}
