/*
 * Lists the phones bound to the user's account in a swipe-menu list and lets one be unbound.
 * onCreate shows a loading dialog, decodes the saved account and password, and starts
 * BoundDeviceLoadThread with this activity. It then binds an ArrayAdapter over the devices list.
 * onStart applies the skin colors and installs the swipe menu creator and the menu and long-press
 * listeners. The static helpers take the activity as an argument so those helper classes can start
 * an unbind of the entry at selectedIndex or a gateway login with the stored credentials.
 */
package com.selnonex.nbp_client;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.auth.QueryClient;
import com.selnonex.nbp_client.service.DeviceUnbindRequest;
import com.selnonex.nbp_client.service.DeviceUnbindListener;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.swipemenulistview.SwipeMenuListView;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经绑定手机的列表。
 */
public class BindDeviceActivity extends BaseActivity implements View.OnClickListener
{
    /** 已绑定手机列表。 */
    private SwipeMenuListView deviceList;

    /** 删除绑定使用。 */
    PopupWindow devicePopup;
    /** 列表适配器。 */
    ArrayAdapter deviceAdapter;
    /** 已绑定手机列表。 */
    List devices = new ArrayList();
    /** 当前列表选中项。 */
    int selectedIndex = 0;

    private ImageView backButton;
    private View titleBar;
    private TextView titleText;

    /** 用户账号。 */
    String userAccount;
    String userPassword;

    Preferences prefs;

    /** 请求回调。 */
    DeviceUnbindListener requestCallback = new BindDeviceResultCallback(this);

    Handler handler = new BindDeviceHandler(this);

    /** 解除当前选中设备的绑定。 */
    static void unbindSelectedDevice(BindDeviceActivity activity)
    {
        DeviceUnbindRequest request = new DeviceUnbindRequest();
        // Nothing is sent when the decoded account is empty. selectedIndex must be a valid index
        // into devices, or get throws.
        if (!"".equals(activity.userAccount))
        {
            request.requestDeviceUnbind(activity.userAccount,
                    (String) activity.devices.get(activity.selectedIndex), activity.requestCallback);
        }
    }

    /** 用当前账号登录网关。 */
    static void loginGateway(BindDeviceActivity activity)
    {
        // The gateway address comes from the discovery singleton. The UDID is an empty string if
        // it was never saved.
        String host = GatewayDiscoveryManager.getInstance().getIp();
        int port = GatewayDiscoveryManager.getInstance().getPort();
        String udid = activity.prefs.getString("UDID", "");
        // The VIP service id string is turned into an int by ByteUtils.parseLeadingInt. The final
        // argument passes no callback, so this method ignores the query result.
        new QueryClient(host, port).query(ByteUtils.parseLeadingInt(GatewayStatusManager.getInstance().getVipServiceId()),
                activity.userAccount, activity.userPassword, udid, true, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_device);
        LoadingDialog.showLoading(BindDeviceActivity.this, getString(R.string.pull_to_refresh_refreshing_label));

        prefs = new Preferences(this);
        // Account and password are saved Base64-encoded and default to an empty string when
        // missing.
        userAccount = Crypto.base64Decode(prefs.getString("USER_ACCOUNT", ""));
        userPassword = Crypto.base64Decode(prefs.getString("USER_PASSWORD", ""));

        Thread thr = new BoundDeviceLoadThread(this);
        thr.start();

        backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
        deviceList = (SwipeMenuListView) findViewById(R.id.smlv_bind_device_activity);
        titleBar = findViewById(R.id.title_id_bind_device_activity);
        titleText = (TextView) this.findViewById(R.id.tv_head_tab_layout);

        titleText.setText(this.getResources().getString(R.string.user_have_bind_device));

        // The adapter wraps the devices list itself, so entries added to that list are shown once
        // the adapter is notified.
        deviceAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, devices);

        deviceList.setAdapter(deviceAdapter);

        backButton.setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ThemeManager mgr = ThemeManager.getInstance(NbpApp.getAppContext());
        ThemeConfig conf = mgr.getCurrentSkin();
        if (conf != null)
        {
            if (ThemeManager.isNotDefaultSkin(conf))
            {
                titleBar.setBackgroundColor(conf.getTitleBgColor());
                titleText.setTextColor(conf.getTitleTextColor());
            }
            else
            {
                titleBar.setBackgroundColor(getResources()
                        .getColor(R.color.actionbar_bg));
                titleText.setTextColor(getResources().getColor(
                        R.color.white));
            }
        }
        else
        {
            titleBar.setBackgroundColor(getResources().getColor(
                    R.color.actionbar_bg));
            titleText.setTextColor(getResources().getColor(
                    R.color.white));
        }
        
        // Installed in onStart rather than onCreate, so the creator and listeners are set again
        // each time the activity restarts.
        BindDeviceSwipeCreator creator = new BindDeviceSwipeCreator(this);
        // set creator
        deviceList.setMenuCreator(creator);

        // step 2. listener item click event
        deviceList.setOnMenuItemClickListener(new BindDeviceMenuItemListener(this));
        
        deviceList.setOnItemLongClickListener(new BindDeviceLongClickListener(this));
    }

    @Override
    public void onClick(View arg0)
    {
        // The back image is the only view that uses this listener.
        switch (arg0.getId())
        {
            case R.id.img_back_head_tab_layout:
                this.finish();
                break;
        }

    }
}
