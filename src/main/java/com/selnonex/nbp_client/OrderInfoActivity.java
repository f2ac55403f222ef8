/*
 * Shows an order passed in through the launching intent and lets the user pick a payment method
 * and start payment. onCreate reads the trade number, names, amount, price and body from the
 * intent, decodes the stored account from preferences, and fills the text views. onCheckedChanged
 * records the choice in the static payMethod and in payMethodChosen. onClick on the pay button
 * checks them, locks the button and sets paying, and for method 1 with a non-empty trade number
 * hands the order to AlipayPayment with paymentCallback. The paying flag swallows the back key;
 * onResume and resetPayState clear it.
 */
package com.selnonex.nbp_client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.service.AlipayPayment;
import com.selnonex.nbp_client.service.PayResultListener;
import com.selnonex.nbp_client.service.PayConfirmListener;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	Button payButton;
	private ImageView backButton;
	private RadioGroup payMethodGroup;
	private View titleBar;
	private TextView titleText, tradeNumberText, vipAccountText,
			productNameText, orderAmountText, totalPriceText;
	String tradeNumber, orderId;
	private String userAccount, productName, orderName, body, totalPrice;
	private int amount;

	/**
	 * Stays false until a radio button is checked, so a pay click before then only shows the
	 * choose-method toast.
	 */
	private boolean payMethodChosen = false;
	// 1 = Alipay, 2 = WeChat Pay
	public static int payMethod;
	/**
	 * Set to 1 by a pay click and back to 0 by resetPayState or onResume; while it is 1, onKeyDown
	 * swallows the back key.
	 */
	int paying = 0;
	String account;

	/**
	 * Clears only the paying flag and leaves the button alone, so a caller must also re-enable the
	 * button, as the empty-trade-number branch of onClick does.
	 */
	static void resetPayState(OrderInfoActivity activity) {
		activity.paying = 0;
	}

	/**
	 * Maps the checked id to a code: the Alipay button gives 1 and the WeChat button gives 2, and
	 * any other id leaves the state as it was. payMethod is static, so its value outlives this
	 * instance and is shared by every instance.
	 */
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		switch (checkedId) {
		case R.id.btn_alipay_order_info_activity:
			payMethodChosen = true;
			payMethod = 1;
			break;
		case R.id.btn_weixin_order_info_activity:
			payMethodChosen = true;
			payMethod = 2;
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_head_tab_layout:
			finish();

			break;

		case R.id.btn_pay_order_info_activity:
			if (payMethodChosen) {
				// The button is disabled and shown in its focused style before the request goes
				// out, so a second tap cannot start a second payment.
				payButton.setEnabled(false);
				payButton.setBackgroundResource(R.drawable.shape_confirm_pay_foc_btn);
				paying = 1;
				if (payMethod == 1) {
					AlipayPayment alipay = new AlipayPayment(this);
					// 提交前检验
					if (!tradeNumber.equals("")) {
						// totalPrice is parsed here, so "12.50" is passed as 12.5f; a non-numeric
						// price string makes Float.valueOf throw NumberFormatException.
						alipay.pay(tradeNumber, orderName, body,
								Float.valueOf(totalPrice), paymentCallback);
					} else {
						// With an empty trade number nothing is sent, and the lock set above is
						// undone so the user can tap pay again.
						ToastUtil.show(getString(R.string.pay_failed));
						resetPayState(this);
						payButton.setEnabled(true);
						payButton.setBackgroundResource(R.drawable.shape_confirm_pay_nor_btn);
					}
				}
			} else {
				ToastUtil.show(getString(R.string.please_choice_pay_method));
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		Intent intent = getIntent();
		tradeNumber = intent
				.getStringExtra("trade_number");
		productName = intent
				.getStringExtra("product_name");
		orderName = intent.getStringExtra("order_name");
		// Defaults to 1 when the launching intent carries no amount.
		amount = intent.getIntExtra("amount", 1);
		totalPrice = intent.getStringExtra("total_price");
		// USER_ACCOUNT is stored base64-encoded (RegisterActivity.saveAccount writes it that way),
		// so it is decoded before it is shown.
		userAccount = Crypto.base64Decode(new Preferences(this
				).getString("USER_ACCOUNT",""));
		body = intent.getStringExtra("body");
		backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
		payButton = (Button) findViewById(R.id.btn_pay_order_info_activity);
		payMethodGroup = (RadioGroup) findViewById(R.id.radioGroup_order_info_activity);
		titleText = (TextView) findViewById(R.id.tv_head_tab_layout);

		titleBar = (View) findViewById(R.id.title_id_order_info_activity);
		tradeNumberText = (TextView) findViewById(R.id.tv_trade_number_order_info_activity);
		vipAccountText = (TextView) findViewById(R.id.tv_vip_account_order_info_activity);
		productNameText = (TextView) findViewById(R.id.tv_product_name_order_info_activity);
		orderAmountText = (TextView) findViewById(R.id.tv_order_amount_order_info_activity);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price_order_info_activity);

		tradeNumberText.setText(tradeNumber);
		productNameText.setText(productName);
		// The int is turned into a String first; passing it straight to setText would pick the
		// setText(int) overload, which treats the value as a resource id.
		orderAmountText.setText(amount + "");
		totalPriceText.setText("¥"+totalPrice);
		vipAccountText.setText(userAccount);
		titleText.setText(getResources()
				.getString(R.string.pay));

		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		payMethodGroup.setOnCheckedChangeListener(this);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back is ignored while a payment is in progress
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (paying == 1)) {
			return false;
		} else
			return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the activity returns to the foreground, so a payment screen that was
		// left without a result does not leave the pay button locked.
		paying = 0;
		payButton.setEnabled(true);
		payButton.setBackgroundResource(R.drawable.shape_confirm_pay_nor_btn);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Uses the current skin's colors only when a skin exists and is not the default; otherwise
		// it falls back to the resource colors. This runs on every start, so a skin change shows
		// when the user comes back.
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


	/**
	 * These field initializers run when the activity object is built, before onCreate, so each
	 * helper is handed this activity before any view exists.
	 */
	PayResultListener paymentCallback = new PayResultForwarder(this);
	
	Handler handler = new OrderInfoHandler(this);

	PayConfirmListener payStatusListener = new OrderStatusForwarder(this);

}
