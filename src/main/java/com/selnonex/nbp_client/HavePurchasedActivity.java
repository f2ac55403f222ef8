/*
 * Shows the products the user has already purchased, in a list view fed by an adapter over a
 * shared list. onCreate binds the views, shows a loading dialog and decides whether the buy button
 * is visible. It also attaches the adapter to the still-empty list. Each onStart empties that list
 * and starts a query thread with the decoded stored account. It then recolours the title bar, buy
 * button and title text from the current skin. The handler and the query thread are both handed
 * this activity, whose list, adapter and empty-info fields are package-visible.
 */
package com.selnonex.nbp_client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.service.PurchasedListRequest;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.ui.PurchasedAdapter;
import com.selnonex.nbp_client.util.Preferences;

import java.util.ArrayList;
import java.util.List;

public class HavePurchasedActivity extends BaseActivity implements View.OnClickListener{
	private ListView purchasedListView;
	private Button buyButton;
	PurchasedAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared on every onStart before a new query, so
	 * coming back to this screen starts from an empty list.
	 */
	List purchasedProducts = new ArrayList();
	private ImageView backButton;
	private View titleBar;
	View headLayout;
	TextView emptyInfoText;
	Handler handler = new HavePurchasedHandler(this);
	private boolean isVip;
	private TextView titleText;
	View dividerLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_purchase_products);
		// The loading dialog is only shown here; nothing in this class dismisses it.
		LoadingDialog.showLoading(this, this.getString(R.string.pull_to_refresh_refreshing_label));
		// The buy button is made visible only when the pay config reports the provider check as
		// true; otherwise it keeps its layout visibility.
		isVip = false;
		if(PayConfig.getInstance().isStvProvider())
        	isVip = true;
		backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
		buyButton = (Button) findViewById(R.id.btn_buy_purchased_activity);
		purchasedListView = (ListView) findViewById(R.id.listView_purchased_products);
		titleBar = findViewById(R.id.title_id_purchased_activity);
		titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
		emptyInfoText = (TextView)findViewById(R.id.tv_empty_info_have_purchased_activity);
		dividerLine = (View) findViewById(R.id.divider_line_head);
		headLayout = findViewById(R.id.layout_head_products_display);
		// The product header section of the shared layout is not used on this screen.
		headLayout.setVisibility(View.GONE);
		adapter = new PurchasedAdapter(this, purchasedProducts);
		backButton.setOnClickListener(this);
		if(isVip)
			buyButton.setVisibility(View.VISIBLE);
		buyButton.setOnClickListener(this);
		purchasedListView.setAdapter(adapter);
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		purchasedProducts.clear();
		PurchasedListRequest req = new PurchasedListRequest();
		Preferences prefs = new Preferences(this);
		// The account is stored base64-encoded under USER_ACCOUNT and is decoded before it is
		// passed to the query thread.
		String str = prefs.getString("USER_ACCOUNT", "");
		new PurchasedQueryThread(this, Crypto.base64Decode(str), req).start();

		ThemeConfig skin = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
		// A non-default skin supplies the bar, button and text colours; a null or default skin
		// falls back to the action bar colour and white text.
		if (skin != null && ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(skin)) {
			titleBar.setBackgroundColor(skin.getBackgroundColor());
			buyButton.setBackgroundColor(skin.getBackgroundColor());
			titleText.setTextColor(skin.getTextColor());
		}else{
			titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
			buyButton.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
			titleText.setTextColor(getResources().getColor(R.color.white));
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img_back_head_tab_layout:
			finish();
			break;
		case R.id.btn_buy_purchased_activity:
			// Opens the product display screen on top; this activity stays on the back stack.
			Intent intent = new Intent(this, ProductsDisplayActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}
}
