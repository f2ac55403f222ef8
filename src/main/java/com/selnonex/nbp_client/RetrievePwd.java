/*
 * Lets a user who forgot a password request a verification code for an account, then submit the
 * code with a new password. onCreate wires the back button, the code button, the submit button and
 * a confirm-field watcher to helper objects built with this activity, and creates a
 * ResendCodeTimer. requestIdentifyCode sends a PhoneVerifyRequest. resetPassword validates the
 * input, remembers the new password and sends a PasswordResetRequest. loginWithNewPassword queries
 * the discovered gateway with the account and the remembered password. The class extends Activity
 * directly rather than BaseActivity.
 */
package com.selnonex.nbp_client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnonex.nbp_client.auth.QueryClient;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.service.PhoneVerifyRequest;
import com.selnonex.nbp_client.service.PasswordResetRequest;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.InputValidator;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

public class RetrievePwd extends Activity {
	private View titleBar;
	private TextView titleText;
	Button identifyButton;
	private Button commitButton;
	EditText accountEdit, identifyCodeEdit, newPasswordEdit,
			confirmPasswordEdit;
	Preferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepwd);
		preferences = new Preferences(this);
		titleBar = findViewById(R.id.title_id_retrievepwd_activity);
		titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
		identifyButton = (Button) findViewById(R.id.btn_identify_code);
		accountEdit = (EditText) findViewById(R.id.et_account);
		identifyCodeEdit = (EditText) findViewById(R.id.et_identify_code);
		newPasswordEdit = (EditText) findViewById(R.id.et_new_pwd);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_verify_new_pwd);
		confirmPasswordEdit.addTextChangedListener(new RetrievePwdConfirmWatcher(this));
		commitButton = (Button) findViewById(R.id.btn_commit);
		titleText.setText(R.string.retrieve_pwd);

		findViewById(R.id.img_back_head_tab_layout).setOnClickListener(new RetrievePwdCloseListener(this));
		// The timer is created before the click listeners are attached, so it exists before any
		// click can reach it.
		countdown = new ResendCodeTimer(this);
		identifyButton.setOnClickListener(new RetrieveCodeClickListener(this));
		 commitButton.setOnClickListener(new RetrieveSubmitListener(this));

	}

	ResendCodeTimer countdown;

	/**
	 * loginWithNewPassword reads both fields, and newPassword is set only by resetPassword once
	 * its checks pass.
	 */
	String newPassword,account;

	void requestIdentifyCode(String account) {
		new PhoneVerifyRequest().requestPhoneVerify(account, new RetrieveCodeCallback(this));
	}

	/** Logs in again with the newly set password. */
	void loginWithNewPassword() {
		// The host and port come from the discovery singleton, and the UDID from preferences,
		// where it defaults to "" when nothing is stored.
		String host = GatewayDiscoveryManager.getInstance().getIp();
		int port = GatewayDiscoveryManager.getInstance().getPort();
		String udid = preferences.getString("UDID", "");
		// The VIP service id string from GatewayStatusManager is turned into an int by
		// ByteUtils.parseLeadingInt before the query is sent.
		new QueryClient(host, port).query(
				ByteUtils.parseLeadingInt(GatewayStatusManager.getInstance().getVipServiceId()),
				account, newPassword, udid, true, null);
	}

	public final void resetPassword(String account,String code,String password,String confirmPassword){
		// The checks run in order: account, code, non-empty password, password format, non-empty
		// confirmation, then a match. For example, account "a" with an empty code stops at the
		// code check with the securieCode toast, and no request is sent.
		if(account == null || "".equals(account))
			ToastUtil.show(getString(R.string.user_auth_login_dlg_username_hint));
		else if(code == null || "".equals(code))
			ToastUtil.show(getString(R.string.securieCode));
		else if(password == null || "".equals(password))
			ToastUtil.show(getString(R.string.user_auth_login_dlg_password_hint));
		else if(!InputValidator.isValidPassword(password))
			ToastUtil.show(getString(R.string.pwd_format_error));
		else if(confirmPassword == null || "".equals(confirmPassword))
			ToastUtil.show(getString(R.string.user_auth_confirm_password));
		else if (!confirmPassword.equals(password))
			ToastUtil.show(getString(R.string.register_msg));
		else
		{
			// The new password is stored before the request goes out, so it is already set
			// whenever loginWithNewPassword runs after this point.
			this.newPassword = password;
			PasswordResetRequest request = new PasswordResetRequest();
			request.resetPassword(account, code, password, new RetrievePwdCallback(this));
		}
	}
	
	@Override
	protected void onStart() {
		// Unlike the other screens, the skin is applied before super.onStart is called.
		ThemeConfig currSKin = ThemeManager.getInstance(
				NbpApp.getAppContext()).getCurrentSkin();
		if (currSKin != null
				&& ThemeManager.getInstance(NbpApp.getAppContext())
						.isNotDefaultSkin(currSKin) == true) {
			titleBar.setBackgroundColor(currSKin.getTitleBarColor());
			titleText.setTextColor(currSKin.getTitleTextColor());
			identifyButton.setBackgroundDrawable(currSKin.getButtonDrawable());
			commitButton.setBackgroundDrawable(currSKin.getButtonDrawable());
		} else {
			titleBar.setBackgroundColor(getResources().getColor(
					R.color.actionbar_bg));
			titleText.setTextColor(getResources().getColor(R.color.white));
		}
		super.onStart();
	}
	
	/**
	 * Created with the activity object and handed this activity.
	 */
	Handler handler = new RetrievePwdHandler(this);

}
