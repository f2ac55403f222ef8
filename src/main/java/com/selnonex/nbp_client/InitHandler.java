/*
 * Drives the start-up sequence of InitActivity. Each message is checked against
 * initActivity.initState, and a matching step advances the state and often sends message 101 to
 * the same handler to trigger the next step. A first run clears preferences and stored ads and
 * shows the guide, while other runs skip ahead. The chain then tries the launch ad and finally
 * either exits or opens the main screen. A deep link, if present, switches the gateway to the
 * manual address and port it carried.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.ad.AdDataManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;

final class InitHandler extends Handler {
    final InitActivity initActivity;

    InitHandler(InitActivity activity) {
        initActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        // initState is a state machine. 103 waits for message 100, while 104, 115 and 12 wait
        // for 101. Messages that don't match the current state are dropped.
        switch (initActivity.initState) {
            case 103:
                if (100 == what) {
                    String firstRunKey = NbpApp.getFirstRunKey();
                    boolean firstRun = initActivity.prefs.getBoolean(firstRunKey);

                    // A stored false for the first-run key means start-up has run before, so the
                    // guide is skipped and state 115 is reached directly through message 101.
                    if (!firstRun) {
                        initActivity.initState = 115;
                        initActivity.handler.sendEmptyMessage(101);
                    } else {
                        initActivity.prefs.clear();
                        // getInstance must run before reset, because reset writes through the
                        // singleton instance and the constructor is what sets the ad directory
                        // path that reset deletes from.
                        AdDataManager.getInstance(initActivity.appContext);
                        AdDataManager.reset(true);
                        initActivity.prefs.putInt("PLAY_MODE", 2);
                        initActivity.initState = 104;
                        // State 104 then waits for a later message 101 to continue past the guide;
                        // no 101 is sent from this branch.
                        InitActivity.startFirstGuide(initActivity);
                    }
                    InitActivity.initUdid(initActivity);

                    if (initActivity.hasDeepLink) {
                        GatewaySettings.getInstance().setGatewayModeAuto(false);
                        GatewaySettings.getInstance().setManualGatewayIp(initActivity.deepLinkAddress);
                        GatewaySettings.getInstance().setManualGatewayPort(initActivity.deepLinkPort);
                    }
                }
                break;
            case 104:
                if (101 == what) {
                    initActivity.initState = 115;
                    initActivity.handler.sendEmptyMessage(101);
                }
                break;
            case 115:
                if (101 == what) {
                    if (AdDataManager.getInstance(initActivity.appContext).hasSchedule()
                            && AdDataManager.getLaunchAdItems().size() > 0) {
                        InitActivity.startLaunchAd(initActivity);
                    } else {
                        initActivity.handler.sendEmptyMessage(101);
                    }
                    // State becomes 12 in both branches, so the next 101 that arrives ends
                    // start-up.
                    initActivity.initState = 12;
                }
                break;
            case 12:
                if (101 == what) {
                    NbpApp nbpApp = (NbpApp) initActivity.getApplicationContext();
                    // A running app calls exitApp(). Otherwise the main screen starts.
                    if (nbpApp.isRunning()) {
                        initActivity.exitApp();
                    } else {
                        InitActivity.startMain(initActivity);
                    }
                }
                break;
            default:
                break;
        }
    }
}
