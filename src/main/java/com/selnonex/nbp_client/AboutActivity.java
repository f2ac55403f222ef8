/*
 * Builds an about screen from two non-scrolling lists: a software list of four title/value rows
 * made in onCreate, and a gateway list filled from the display map of GatewayVersionInfoManager.
 * The gateway SimpleAdapter is bound to the gatewayItems list object itself. loadGatewayInfo
 * clears and refills that same list, and onStart does this and then notifies the adapter, so the
 * rows are current each time the screen becomes visible. onStart also recolors the title bar from
 * the current skin, and each onCreate replaces the static upgradeManager.
 */
package com.selnonex.nbp_client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnonex.nbp_client.ui.AboutAdapter;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.update.UpgradeManager;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 关于。
 */
public class AboutActivity extends BaseActivity {

	private View titleBar;

	private ImageView backButton;
	
	private TextView titleText;

	private final Context appContext = NbpApp.getAppContext();

	/** 软件信息标题 */
	private ArrayList infoTitles;
	/** 软件信息值 */
	private ArrayList infoValues;
	/** 网关设备信息 */
	private ArrayList gatewayItems = null;
	/** 软件信息ListView */
	private NoScrollListView softwareInfoList = null;
	/** 网关设备ListView */
	private NoScrollListView gatewayInfoList = null;


	LinearLayout aboutLayout;

	public static UpgradeManager upgradeManager;

	/**
	 * 重新加载数据
	 */
	private void loadGatewayInfo() {
		// The list is created once and then only cleared and refilled. The adapter made in
		// onCreate keeps a reference to this instance, so a new list would not be seen by it.
		// Clearing first stops repeated onStart calls from adding duplicate rows.
		if (gatewayItems == null) {
			gatewayItems = new ArrayList();
		}
		gatewayItems.clear();
		GatewayVersionInfoManager infoUpdater = GatewayVersionInfoManager.getInstance();
		Map<String, String> infomap = infoUpdater.getDisplayInfo();
		            		
        // Each map entry becomes one row. The keys gateway_title and gateway_detail must match the
        // from-keys given to the SimpleAdapter in onCreate, and rows follow the map's iteration
        // order.
        for (Map.Entry<String, String> entry : infomap.entrySet()) {
        	Map<String, String> map = new HashMap<String, String>();
    		map.put("gateway_title", entry.getKey().toString());
    		map.put("gateway_detail", entry.getValue().toString());
    		gatewayItems.add(map);
        }

	}


	@Override
	public void onBackPressed() {
		this.finish();
		// Runs after finish so the closing activity uses the push-down animations instead of the
		// default transition.
		overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
		return;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_app);
		
		aboutLayout = (LinearLayout) findViewById(R.id.about_layout);

		titleBar = findViewById(R.id.title_id_register_activity);
		titleText = (TextView) this.findViewById(R.id.tv_head_tab_layout);
		
		titleText.setText(R.string.about_top_title);
		
		backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
		

		// 获取应用版本信息
		PackageInfo packInfo = null;
		// If the lookup fails, packInfo stays null and the version row shows an empty string
		// instead of failing.
		try {
			packInfo = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.error("AppInfo", "获取应用版本信息失败！");
			e.printStackTrace();
		}

		//-----------------------------------------------------------软件信息---------------------------
		infoTitles = new ArrayList();
		// infoTitles and infoValues are parallel lists, with index i of each forming row i, so
		// both must keep the same length and order.
		infoTitles.add(getString(R.string.about_app_name));
		infoTitles.add(getString(R.string.about_app_version_key));
		infoTitles.add(getString(R.string.about_app_copyright_key));
		infoTitles.add(getString(R.string.about_app_user_agreement));

		infoValues = new ArrayList();
		infoValues.add(getString(R.string.app_name));
		if (packInfo != null) {
			// The version value is versionName with "_url" appended, so a versionName of "1.2" is
			// shown as "1.2_url".
			infoValues.add(packInfo.versionName + "_url");
		} else {
			infoValues.add("");
		}
		infoValues.add(getString(R.string.about_app_copyright_value));
		infoValues.add(">");

		AboutAdapter aboutAdapter = new AboutAdapter(appContext,
				infoTitles, infoValues);
		softwareInfoList = (NoScrollListView) findViewById(R.id.about_software_lv_info);
		softwareInfoList.setAdapter(aboutAdapter);
		softwareInfoList.setOnItemClickListener(new AboutItemClickListener(this));

		//-----------------------------------------------------------GW 信息---------------------------
		loadGatewayInfo();

		// 绑定Adapter
		SimpleAdapter gatewayAdapter = new SimpleAdapter(appContext, gatewayItems,
				R.layout.about_info_item, new String[] { "gateway_title",
						"gateway_detail" }, new int[] {
						R.id.about_software_item_tv_title,
						R.id.about_software_item_tv_detail });

		gatewayInfoList = (NoScrollListView) findViewById(R.id.about_gateway_lv_info);
		gatewayInfoList.setAdapter(gatewayAdapter);
		backButton.setOnClickListener(new AboutCloseListener(this));
		// A static field, so the last created instance can be reached without this activity and is
		// replaced by every onCreate.
		upgradeManager = new UpgradeManager(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ThemeManager mgr = ThemeManager.getInstance(NbpApp.getAppContext());
		ThemeConfig conf = mgr.getCurrentSkin();
		// A null skin and the default skin both fall back to the actionbar_bg background with
		// white text.
		if (conf != null) {
			if (ThemeManager.isNotDefaultSkin(conf)) {
				titleBar.setBackgroundColor(conf.getTitleBgColor());
				titleText.setTextColor(conf.getTitleTextColor());
			}else {
				titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
				titleText.setTextColor(getResources().getColor(R.color.white));
			}
		}else {
			titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
			titleText.setTextColor(getResources().getColor(R.color.white));
		}

		// The first start after onCreate loads the gateway data a second time. The cast relies on
		// onCreate having set a SimpleAdapter on gatewayInfoList.
		loadGatewayInfo();
		((SimpleAdapter) gatewayInfoList.getAdapter()).notifyDataSetChanged();
	}
}
