/*
 * Runs the launch-ad countdown for LaunchAdActivity, with the activity's timerState gating all of
 * it. Message 101 schedules timerTask one second ahead, 102 cancels it, and 104 closes the screen.
 * Message 103 is one tick: it lowers and shows the seconds left and counts time on the current ad.
 * When that ad's duration is used up, it switches to the next ad's image from the ad directory. It
 * then reposts timerTask for the next tick.
 */
package com.selnonex.nbp_client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.selnonex.nbp_client.util.BitmapUtils;

import java.io.File;

final class LaunchAdHandler extends Handler {
    final LaunchAdActivity launchAdActivity;

    LaunchAdHandler(LaunchAdActivity activity) {
        launchAdActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // Messages are handled only while timerState is 1. Any other value ignores them all.
        switch (launchAdActivity.timerState) {
            case 1:
                // 104 finishes the activity but still falls through to the checks below, none of
                // which match 104.
                if (104 == what) {
                    launchAdActivity.finish();
                }
                if (101 == what) {
                    launchAdActivity.handler.postDelayed(launchAdActivity.timerTask, 1000L);
                } else if (102 == what) {
                    launchAdActivity.handler.removeCallbacks(launchAdActivity.timerTask);
                } else if (103 == what) {
                    // Starting from 5 seconds left, ticks show 4, 3, 2, then show 1 and finish.
                    launchAdActivity.secondsLeft--;
                    if (launchAdActivity.secondsLeft > 0) {
                        launchAdActivity.timerText.setText(String.format("%d", launchAdActivity.secondsLeft));
                        if (launchAdActivity.secondsLeft == 1) {
                            launchAdActivity.finish();
                        }
                    }
                    // adSeconds counts seconds on the current ad. When it reaches that item's
                    // duration, adIndex moves to the next item.
                    launchAdActivity.adSeconds++;
                    // Example: with adSeconds at 2 and a current duration of 3, the increment
                    // makes it 3, and 3 >= 3, so adIndex moves on.
                    if (launchAdActivity.adSeconds >= ((LaunchAdItem) launchAdActivity.adList
                            .get(launchAdActivity.adIndex)).getDuration()) {
                        launchAdActivity.adIndex++;
                        if (launchAdActivity.adIndex < launchAdActivity.adList.size()) {
                            LaunchAdActivity.showNextAd(launchAdActivity);
                            // The path is the ad directory string followed directly by the item's
                            // file name, with no separator added here.
                            String filePath = launchAdActivity.adManager.getAdDirectory()
                                    + ((LaunchAdItem) launchAdActivity.adList.get(launchAdActivity.adIndex))
                                            .getFileName();
                            File adFile = new File(filePath);
                            // A missing file leaves the previous image on screen while the
                            // counters still advance.
                            if (adFile.isFile()) {
                                BitmapUtils bitmapUtils = new BitmapUtils(launchAdActivity);
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                launchAdActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                // The bitmap is loaded against the screen's pixel size, taken from
                                // the default display.
                                Bitmap loadBitmap = bitmapUtils.loadBitmap(Uri.fromFile(adFile),
                                        displayMetrics.widthPixels, displayMetrics.heightPixels);
                                if (loadBitmap == null) {
                                    launchAdActivity.finish();
                                }
                                launchAdActivity.adImage.setImageBitmap(loadBitmap);
                            }
                        } else {
                            // Past the last item the screen closes, and break skips the repost
                            // below, so no further tick is scheduled.
                            launchAdActivity.finish();
                            break;
                        }
                    }
                    launchAdActivity.handler.postDelayed(launchAdActivity.timerTask, 1000L);
                }
                break;
            default:
                break;
        }
    }
}
