/*
 * Lists the products available for purchase. onCreate shows a loading dialog, calls
 * NbpApp.setReady(true), and binds a ProductAdapter over the products list to the ListView. It
 * then starts a ProductsLoadThread that is given this activity. The package-visible products list,
 * adapter, list view, empty-state text and handler are the state this activity exposes to the
 * helpers built with it. onStart applies the current skin to the title bar.
 */
package com.selnonex.nbp_client;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.service.ProductListRequest;
import com.selnonex.nbp_client.ui.ProductAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductsDisplayActivity extends BaseActivity implements
		View.OnClickListener {
	private View titleBar;
	private TextView titleText;
	private ImageView backButton;
	ProductListRequest productRequest;
	ProductAdapter productAdapter;

	ListView productList;
	TextView emptyText;

	/**
	 * This raw list is the one passed to the ProductAdapter in onCreate.
	 */
	List products = new ArrayList();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_display);
		productRequest = new ProductListRequest();
		// The loading dialog is shown before the views are bound and the thread is started, so it
		// covers the first load.
		LoadingDialog.showLoading(this,
				getString(R.string.pull_to_refresh_refreshing_label));

		NbpApp.setReady(true);
		backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
		titleBar = (View) findViewById(R.id.title_id_products_display_activity);
		titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
		emptyText = (TextView) findViewById(R.id.tv_empty_info_products_display_activity);
		productList = (ListView) findViewById(R.id.lv_availabe_products);
		// The empty-state text is filled in here, but this activity never changes its visibility.
		emptyText.setText(getResources().getString(R.string.percent_no_product));
		titleText.setText(getResources().getString(R.string.choice_products));
		productAdapter = new ProductAdapter(this, products);
		productList.setAdapter(productAdapter);
		backButton.setOnClickListener(this);
		// The load thread is started last, after the adapter is attached and the handler field
		// exists, so both are in place for anything the thread does with this activity.
		ProductsLoadThread loadThread = new ProductsLoadThread(this);
		loadThread.start();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_head_tab_layout:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Created with the activity object, before onCreate runs.
	 */
	Handler handler = new ProductsDisplayHandler(this);
	
	@Override
	protected void onStart() {
		super.onStart();
		ThemeConfig currSKin = ThemeManager.getInstance(
				NbpApp.getAppContext()).getCurrentSkin();
		if (currSKin != null
				&& ThemeManager.getInstance(NbpApp.getAppContext())
						.isNotDefaultSkin(currSKin) == true) {
			titleBar.setBackgroundColor(currSKin.getTitleBarColor());
			titleText.setTextColor(currSKin.getTitleTextColor());

		} else {

			titleBar.setBackgroundColor(getResources().getColor(
					R.color.actionbar_bg));
			titleText.setTextColor(getResources().getColor(R.color.white));
		}

	}

}
