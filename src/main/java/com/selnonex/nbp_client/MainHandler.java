/*
 * Drives the main screen's startup as a state machine held in activity.gatewayState. Each message
 * is acted on only when its code fits the current state; the handler then calls the matching
 * MainActivity or manager step and stores the next state. The usual path runs 1 to 2 on message
 * 100 (gateway search), 2 to 3 on 103 (data load), 3 to 4 on 105 (account setup and gateway sync)
 * and 4 to 9 on 107 (loaded). Failures show an error and park in state 6, from which 108 restarts
 * the search; auto mode without Wi-Fi parks in 5 until 101. State 9 reacts to every message, while
 * a code that fits no other state is dropped and leaves the state unchanged.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.config.ChannelConfig;
import com.selnonex.nbp_client.cookie.AppCookieStore;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.startup.ServiceManager;
import com.selnonex.nbp_client.ui2.LoginEvent;
import com.selnonex.nbp_client.ui2.MenuEvent;
import com.selnonex.nbp_client.update2.AppUpdateInfo;

import de.greenrobot.event.EventBus;

/**
 * Handler bound to the looper of the thread that creates it, so every state change made in this
 * class happens on that one thread.
 */
final class MainHandler extends Handler
{
    final MainActivity activity;

    MainHandler (MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage (Message msg)
    {
        super.handleMessage(msg);
        int what = msg.what;
        // States with no case below fall to default, and once reached they ignore every message
        // this handler gets.
        switch (activity.gatewayState)
        {
            case 1:
                if (100 == what)
                {
                    // The search starts when Wi-Fi is connected, or whatever the Wi-Fi state when
                    // gateway mode is not automatic; only auto mode without Wi-Fi posts the
                    // disconnected notice and waits in state 5 for message 101.
                    if (MainActivity.isWifiConnected(activity) || !GatewaySettings.getInstance().isGatewayModeAuto())
                    {
                        MainActivity.startGatewaySearch(activity);
                        activity.gatewayState = 2;
                    }
                    else
                    {
                        MainActivity.postWifiDisconnected(activity);
                        activity.gatewayState = 5;
                    }
                }
                break;
            case 2:
                if (103 == what)
                { // 挂接网关成功
                    // Stored cookies are dropped once a gateway is attached, so requests from here
                    // on start without cookies left from an earlier session.
                    new AppCookieStore(NbpApp.getAppContext()).clear(); // 清空缓存cookie
                    if ("StarView".equals(activity.getString(R.string.app_name_en))
                            || "SkyPanel".equals(activity.getString(R.string.app_name_en)))
                    {
                        // On the two builds named above, discovery source 4 first goes through a
                        // gateway status check and waits in state 15; any other source, and any
                        // other build, starts the data load at once and waits in state 3 for 105,
                        // 106 or 111.
                        if (4 == GatewayDiscoveryManager.getInstance().getSource())
                        {
                            MainActivity.startGatewayStatusCheck(activity);
                            activity.gatewayState = 15;
                        }
                        else
                        {
                            activity.startDataLoad();
                            activity.gatewayState = 3;
                        }
                    }
                    else
                    {
                        activity.startDataLoad();
                        activity.gatewayState = 3;
                    }
                }
                else if (104 == what)
                {
                    // The condition is the same for both build names: gateway mode not automatic
                    // and no manual gateway configured. That case posts the no-connect notice and
                    // moves to 14, where 112 restarts the search; any other search failure shows
                    // the no-gateway error and moves to 6.
                    if ((!GatewaySettings.getInstance().isGatewayModeAuto() && !GatewaySettings.getInstance()
                            .hasManualGateway() && "StarView".equals(activity.getString(R.string.app_name_en)))
                            || (!GatewaySettings.getInstance().isGatewayModeAuto()
                                    && !GatewaySettings.getInstance().hasManualGateway() && "SkyPanel"
                                        .equals(activity.getString(R.string.app_name_en))))
                    {
                        MainActivity.postGatewayNoConnect(activity);
                        activity.gatewayState = 14;
                    }
                    else
                    {
                        String error = activity.getString(R.string.init_dialog_no_getgateway);
                        activity.showError(error);
                        activity.gatewayState = 6;
                    }
                }
                break;
            case 3:
                if (105 == what)
                { // 服务拉起成功
                    // Source 3 runs service steps one and two before three and four; every other
                    // source begins at step three.
                    if (3 == GatewayDiscoveryManager.getInstance().getSource())
                    {
                        ServiceManager.getInstance().stepOne();
                        ServiceManager.getInstance().stepTwo();
                    }
                    ServiceManager.getInstance().stepThree();
                    ServiceManager.getInstance().stepFour();
                    AppUpdateInfo.getInstance().refresh();
                    // 更新支付配置信息
                    PayConfig.getInstance().loadConfig();
                    String udid = activity.prefs.getString("UDID", "");
                    // The provider name is compared case-insensitively, so "stv" and "STV" both
                    // take the UDID logout branch.
                    if (PayConfig.getInstance().getProvider().equalsIgnoreCase("STV"))
                    {
                        if (udid.equalsIgnoreCase(Crypto.base64Decode(activity.prefs.getString("USER_ACCOUNT", ""))))
                        {
                            // 当前已经处于UDID登录状态，清除账号并登出
                            activity.prefs.putString("USER_ACCOUNT", "");
                            activity.prefs.putString("USER_PASSWORD", ""); // 清空密码
                            EventBus.getDefault().post(LoginEvent.OUT);
                        }
                    }
                    else
                    {
                        // Any other provider logs in with the UDID as account, unless the gateway
                        // device id equals this fixed value. In that case status 231 is shown,
                        // e.g. the channel status text followed by (ErrCode:231), the state
                        // becomes 6, and the break leaves the switch, skipping the channel config,
                        // gateway sync and upgrade check below.
                        if (GatewayVersionInfoManager.getInstance().getDevId().equalsIgnoreCase("000000000000"))
                        {
                            String error = MainActivity.getChannelStatusMessage(activity, 231) + "(ErrCode:" + 231 + ")";
                            activity.showError(error);
                            activity.gatewayState = 6;
                            break;
                        }
                        // Credentials are stored base64-encoded, the same form the STV branch
                        // decodes; the password is a fixed value, and the profile fields are
                        // blanked before the login event is posted.
                        activity.prefs.putString("USER_ACCOUNT", Crypto.base64Encode(udid));
                        activity.prefs.putString("USER_PASSWORD", Crypto.base64Encode("0000"));
                        activity.prefs.putString("USER_ADDRESS", "");
                        activity.prefs.putString("USER_NICKNAME", "");
                        activity.prefs.putString("USER_PHONE", "");
                        EventBus.getDefault().post(LoginEvent.LOGIN);
                    }
                    // 更新频道信息
                    ChannelConfig.getInstance().loadConfig();
                    // 与网关同步业务支持列表
                    MainActivity.loadGatewayData(activity);
                    // 设置UDID 监听
                    MainActivity.startUpgradeCheck(activity);
                    // State 4 now waits for message 107 to check the channel list.
                    activity.gatewayState = 4;
                }
                else if (106 == what)
                {
                    String error = null;
                    // arg1 carries the failure code. 255 means the gateway connection failed and
                    // appends the discovered gateway IP; any other value is turned into text by
                    // getChannelStatusMessage, e.g. arg1 12 shows that text followed by
                    // (ErrCode:12).
                    if (255 == msg.arg1)
                    {
                        error = activity.getString(R.string.init_dialog_gateway_connect_fail) + "\n [ "
                                + GatewayDiscoveryManager.getInstance().getIp() + " ]";
                    }
                    else
                    {
                        error = MainActivity.getChannelStatusMessage(activity, msg.arg1) + "(ErrCode:" + msg.arg1 + ")";
                    }
                    activity.showError(error);
                    activity.gatewayState = 6;
                }
                else if (111 == what)
                {
                    // State 13 has no case in this switch, so after an invalid version every later
                    // message is ignored here.
                    MainActivity.postInvalidVersion(activity);
                    activity.gatewayState = 13;
                }
                break;
            case 4:
                if (107 == what)
                {
                    // Only a null channel list counts as failure; an empty list still goes on to
                    // step five and the loaded state.
                    if (null == ChannelManager.getInstance().getAllChannels())
                    {
                        activity.showError(activity.getString(R.string.init_dialog_getchannel_zero));
                        activity.gatewayState = 6;
                    }
                    else
                    {
                        ServiceManager.getInstance().stepFive();
                        // This path posts the menu refresh; the same check in state 9 below does
                        // not.
                        activity.gatewayState = 9;
                        MainActivity.onLoadSuccess(activity);
                        EventBus.getDefault().post(MenuEvent.REFRESH);
                    }
                }
                break;
            case 5:
                if (101 == what)
                {
                    // Same Wi-Fi rule as in state 1: auto mode without Wi-Fi stays in 5 and posts
                    // the notice again, and anything else restarts the search in state 2.
                    if (!MainActivity.isWifiConnected(activity) && GatewaySettings.getInstance().isGatewayModeAuto())
                    {
                        MainActivity.postWifiDisconnected(activity);
                        activity.gatewayState = 5;
                    }
                    else
                    {
                        MainActivity.startGatewaySearch(activity);
                        activity.gatewayState = 2;
                    }
                }
                break;
            case 6:
                if (108 == what)
                {
                    if (!MainActivity.isWifiConnected(activity) && GatewaySettings.getInstance().isGatewayModeAuto())
                    {
                        MainActivity.postWifiDisconnected(activity);
                        activity.gatewayState = 5;
                    }
                    else
                    {
                        MainActivity.startGatewaySearch(activity);
                        activity.gatewayState = 2;
                    }
                }
                else if (118 == what)
                {
                    // Message 118 turns the error state into the no-connect notice of state 14.
                    MainActivity.postGatewayNoConnect(activity);
                    activity.gatewayState = 14;
                }
                break;
            case 9:
                // State 9 does not look at the message code. Any message re-runs the Wi-Fi test
                // and the channel check, so after loading, each message can call onLoadSuccess
                // again or drop back to 5 or 6.
                if (!MainActivity.isWifiConnected(activity) && GatewaySettings.getInstance().isGatewayModeAuto())
                {
                    MainActivity.postWifiDisconnected(activity);
                    activity.gatewayState = 5;
                }
                else
                {
                    if (null == ChannelManager.getInstance().getAllChannels())
                    {
                        activity.showError(activity.getString(R.string.init_dialog_getchannel_zero));
                        activity.gatewayState = 6;
                    }
                    else
                    {
                        ServiceManager.getInstance().stepFive();
                        activity.gatewayState = 9;
                        MainActivity.onLoadSuccess(activity);
                    }
                }
                break;
            case 14:
                if (112 == what)
                {
                    if (!MainActivity.isWifiConnected(activity) && GatewaySettings.getInstance().isGatewayModeAuto())
                    {
                        MainActivity.postWifiDisconnected(activity);
                        activity.gatewayState = 5;
                    }
                    else
                    {
                        MainActivity.startGatewaySearch(activity);
                        activity.gatewayState = 2;
                    }
                }
                break;
            case 15:
                // Results of the status check: 113 shows the switch failure with the gateway IP
                // and moves to 6, 114 starts the login check, and 115 starts the data load in
                // state 3.
                if (113 == what)
                {
                    // 网关切换失败，界面提示
                    String error = activity.getString(R.string.gatewayMode_design_gateway_connect_Error) + "\n [ "
                            + GatewayDiscoveryManager.getInstance().getIp() + " ]";
                    activity.showError(error);
                    activity.gatewayState = 6;
                }
                else if (114 == what)
                {
                    // The gateway is marked as manually set before the login check. The state
                    // stays 15, and message 116 is acted on only once the state is 16.
                    GatewaySettings.getInstance().setManualSet(true);
                    MainActivity.checkGatewayLogin(activity);
                }
                else if (115 == what)
                {
                    activity.startDataLoad();
                    activity.gatewayState = 3;
                }
                break;
            case 16:
                if (116 == what)
                {
                    // An arg1 of 1 ends in state 6 with the login error. Any other value sets
                    // state 15 before restarting the status check, so a following 113, 114 or 115
                    // is handled by the state 15 case.
                    if (msg.arg1 == 1)
                    { // account error
                        String error = activity.getString(R.string.gatewayMode_login_error);
                        activity.showError(error);
                        activity.gatewayState = 6;
                    }
                    else
                    {
                        activity.gatewayState = 15;
                        MainActivity.startGatewayStatusCheck(activity);
                    }
                }
                break;
            case 17:
                if (117 == what)
                {
                    // In state 17, message 117 is the only way forward, and it starts the data
                    // load in state 3.
                    activity.startDataLoad();
                    activity.gatewayState = 3;
                }
                break;
            default:
                break;
        }
    }
}
