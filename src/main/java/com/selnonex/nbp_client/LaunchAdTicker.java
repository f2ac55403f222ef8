/*
 * Each run sends message 103, one countdown tick, to the activity's timerHandler.
 */
package com.selnonex.nbp_client;

final class LaunchAdTicker implements Runnable {
    final LaunchAdActivity launchAdActivity;

    LaunchAdTicker(LaunchAdActivity activity) {
        launchAdActivity = activity;
    }

    @Override
    public final void run() {
        launchAdActivity.timerHandler.sendEmptyMessage(103);
    }
}
