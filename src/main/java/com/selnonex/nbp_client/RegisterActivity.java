/*
 * Collects a username, a password and its confirmation, checks them, and sends a RegisterRequest.
 * onClick checks in order that the username is non-empty, that its format is valid, that the
 * password format is valid, that the password is non-empty, that the confirmation is non-empty and
 * that it matches, showing a toast for the first check that fails. On success it sends the request
 * with a RegisterMessageCallback, shows a loading dialog, and keeps the account and password in
 * fields. saveAccount later writes those fields to preferences, so it relies on a successful
 * submit having set them.
 */
package com.selnonex.nbp_client;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.service.RegisterRequest;
import com.selnonex.nbp_client.util.InputValidator;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private View titleBar;
	private TextView titleText;
	private Button submitButton;
	private EditText accountEdit;
	EditText passwordEdit, confirmPasswordEdit;
	private ImageView backButton;
	private ThemeConfig theme;
	String account, password;
	Preferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		preferences = new Preferences(this);
		submitButton = (Button) findViewById(R.id.btn_submit_register_activity);
		backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
		titleBar = (View) findViewById(R.id.title_id_register_activity);
		titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
		accountEdit = (EditText) findViewById(R.id.et_regesiter_name);
		passwordEdit = (EditText) findViewById(R.id.et_regesiter_first_pwd);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_regesiter_second_pwd);
		titleText.setText(R.string.regesiter);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		confirmPasswordEdit.addTextChangedListener(new RegisterPasswordWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_register_activity:
			String username = accountEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String confirmPassword = confirmPasswordEdit.getText().toString();
			// Example: username "abc", password "x1y2" and confirmation "x1y3", with both formats
			// valid, passes every check except the last and shows the register_msg toast without
			// sending anything.
			if (username == null || "".equals(username))
				ToastUtil.show(getString(R.string.user_auth_login_dlg_username_hint));
			else  if(!InputValidator.isValidUsername(username)) {
				ToastUtil.show(getString(R.string.user_format_error));
			}
			else if(!InputValidator.isValidPassword(password))
				ToastUtil.show(getString(R.string.pwd_format_error));
			else if (password == null || "".equals(password))
				ToastUtil.show(getString(R.string.user_auth_login_dlg_password_hint));
			else if (confirmPassword == null || "".equals(confirmPassword))
				ToastUtil.show(getString(R.string.user_auth_confirm_password));
			else if (!confirmPassword.equals(password))
				ToastUtil.show(getString(R.string.register_msg));
			else {
				// A request is sent only when every check above passes.
				RegisterRequest request = new RegisterRequest();
				request.register(username, password, new RegisterMessageCallback(this)); 
				LoadingDialog.showLoading(this,
						getApplicationContext().getString(R.string.registering));
				// The local password shadows the field, so this.password is needed here. Both
				// fields are stored only after a successful submit, and saveAccount reads them.
				this.account = username;
				this.password = password;
			}
			break;
			
		case R.id.img_back_head_tab_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/** Stores the newly registered account and clears the profile fields. */
	void saveAccount() {
		// The account and password are stored encoded with Crypto.base64Encode; readers such as
		// OrderInfoActivity and ProductInfoActivity decode USER_ACCOUNT with Crypto.base64Decode.
		preferences.putString("USER_ACCOUNT", Crypto.base64Encode(account));
		preferences.putString("USER_PASSWORD", Crypto.base64Encode(password));
		// Empty strings overwrite any nickname, address and phone saved for an earlier account.
		preferences.putString("USER_NICKNAME", "");
		preferences.putString("USER_ADDRESS", "");
		preferences.putString("USER_PHONE", "");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		theme = ThemeManager.getInstance(NbpApp.getAppContext())
				.getCurrentSkin();
		if (theme != null
				&& ThemeManager.getInstance(NbpApp.getAppContext())
						.isNotDefaultSkin(theme) == true) {
			titleBar.setBackgroundColor(theme.getTitleBarColor());
			titleText.setTextColor(theme.getTitleTextColor());
			// Only the skinned branch restyles the submit button; on the default skin it keeps its
			// layout background.
			submitButton.setBackgroundDrawable(theme.getButtonDrawable());
		} else {
			titleBar.setBackgroundColor(getResources().getColor(
					R.color.actionbar_bg));
			titleText.setTextColor(getResources().getColor(R.color.white));
		}

	}

	/**
	 * Created with the activity object and handed this activity.
	 */
	Handler handler = new RegisterHandler(this);


}
