/*
 * Shows one product received as the serializable "product" extra and lets the user pick a quantity
 * from 1 to 100 before ordering. The plus and minus buttons change num and write it into
 * amountText. The order button disables itself, reads the quantity back from amountText, decodes
 * the stored account and sends an OrderCreateRequest with a ProductOrderCallback bound to this
 * activity. onStart applies the current skin to the title bar and the order button.
 */
package com.selnonex.nbp_client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.service.OrderCreateRequest;
import com.selnonex.nbp_client.service.PaymentProduct;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

public class ProductInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleText, productNameText, priceText, amountText;
	private ImageView backButton;
	Button orderButton;
	private Button addButton, reduceButton;
	private View titleBar;
	private PaymentProduct product;
	/**
	 * The quantity starts at 1 and is kept within 1 to 100 by the plus and minus buttons. The
	 * order click reads amountText rather than num, so the two must stay in step.
	 */
	private int num = 1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);

		Intent intent = getIntent();
		// The extra must be present, because product is dereferenced a few lines below to fill the
		// name and price.
		product = (PaymentProduct) intent.getSerializableExtra("product");
		backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
		addButton = (Button) findViewById(R.id.btn_add_product_info_activity);
		reduceButton = (Button) findViewById(R.id.btn_reduce_product_info_activity);
		titleBar = (View) findViewById(R.id.title_id_product_info_activity);
		orderButton = (Button) findViewById(R.id.btn_order_product_info_activity);
		titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
		productNameText = (TextView) findViewById(R.id.tv_product_name_product_info_activity);
		priceText = (TextView) findViewById(R.id.tv_price_product_info_activity);
		amountText = (TextView) findViewById(R.id.tv_amount_product_info_activity);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		reduceButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		productNameText.setText(product.getName());
		titleText.setText(getResources().getString(R.string.order_product_title));
		priceText.setText("¥" + product.getPrice());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_head_tab_layout:
			finish();
			break;
		case R.id.btn_reduce_product_info_activity:
			// At 1 a minus tap shows the minimum toast, and at 100 a plus tap shows the maximum
			// toast; for example, 3 minus one gives 2, which is shown as "2".
			if (num > 1) {
				num = num - 1;
				amountText.setText(num + "");
			}else{
				ToastUtil.show(getString(R.string.order_pruduct_count_min));
			}
			break;

		case R.id.btn_add_product_info_activity:
			if (num < 100) {
				num = num + 1;
				amountText.setText(num + "");
			}else{
				ToastUtil.show(getString(R.string.order_pruduct_count_max));
			}
			break;
		case R.id.btn_order_product_info_activity:
			// The button is grayed out and disabled before the request is built, so a repeated tap
			// cannot create a second order.
			orderButton.setBackgroundColor(getResources().getColor(
					R.color.gray));
			orderButton.setEnabled(false);
			OrderCreateRequest request = new OrderCreateRequest();
			String userAccount = Crypto.base64Decode(new Preferences(this).getString("USER_ACCOUNT",""));
			// The quantity is parsed from the displayed text, so "3" orders 3 units.
			int quantity = Integer.parseInt(amountText.getText().toString());
			request.createOrder(userAccount,product,quantity, new ProductOrderCallback(this) );
			break;
		default:
			break;
		}

	}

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
			// Only the skinned branch replaces the button background; on the default skin the
			// button keeps its layout drawable.
			orderButton.setBackgroundDrawable(currSKin.getButtonDrawable());

		} else {

			titleBar.setBackgroundColor(getResources().getColor(
					R.color.actionbar_bg));
			titleText.setTextColor(getResources().getColor(R.color.white));
		}

	}

	/**
	 * Built when the activity object is created and handed this activity.
	 */
	Handler handler = new ProductInfoHandler(this);

}
