package com.selnonex.nbp_client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.auth.QueryClient;
import com.selnonex.nbp_client.service.PasswordChangeRequest;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.InputValidator;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

public class ModifyPasswordActivity extends Activity
  implements View.OnClickListener
{
  private EditText oldPasswordInput;
  EditText newPasswordInput;
  EditText confirmPasswordInput;
  private Button confirmButton;
  private TextView titleView;
  private ImageView backButton;
  Preferences preferences;
  String userAccount;
  String newPassword;
  private View titleBar;
  Handler handler = new ModifyPasswordHandler(this);

  // Sends the account and its new password to the gateway server.
  static void sendPasswordUpdate(ModifyPasswordActivity paramActivity)
  {
    String str1 = GatewayDiscoveryManager.getInstance().getIp();
    int i = GatewayDiscoveryManager.getInstance().getPort();
    String str2 = paramActivity.preferences.getString("UDID", "");
    new QueryClient(str1, i).query(ByteUtils.parseLeadingInt(GatewayStatusManager.getInstance().getVipServiceId()), paramActivity.userAccount, paramActivity.newPassword, str2, true, null);
  }

  public void onClick(View paramView)
  {
    String str1;
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.btn_confim_modify:
      str1 = this.oldPasswordInput.getText().toString();
      String str2 = this.newPasswordInput.getText().toString();
      String str3 = this.confirmPasswordInput.getText().toString();
      if ((str1 == null) || ("".equals(str1)))
      {
        ToastUtil.show(getString(R.string.enter_old_pwd));
        return;
      }
      if ((str2 == null) || ("".equals(str2)))
      {
        ToastUtil.show(getString(R.string.enter_new_pwd));
        return;
      }
      if ((str3 == null) || ("".equals(str3)))
      {
        ToastUtil.show(getString(R.string.enter_confirm_pwd));
        return;
      }
      if (!InputValidator.isValidPassword(str2))
      {
        ToastUtil.show(getString(R.string.pwd_format_error));
        return;
      }
      if (!str2.equals(str3))
      {
        ToastUtil.show(getString(R.string.register_msg));
        return;
      }
      if (!str1.equals(Crypto.base64Decode(this.preferences.getString("USER_PASSWORD", ""))))
      {
        ToastUtil.show(getString(R.string.old_error));
        return;
      }
      if (str2.equals(str1))
      {
        ToastUtil.show(getString(R.string.old_pwd_new));
        return;
      }
      this.newPassword = str2;
      PasswordChangeRequest request = new PasswordChangeRequest();
      this.userAccount = Crypto.base64Decode(this.preferences.getString("USER_ACCOUNT", ""));
      if ("" != this.userAccount)
        request.changePassword(this.userAccount, str2, new PasswordCallback(this));
      return;
    case R.id.img_back_head_tab_layout:
    }
    finish();
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_modify_password);
    this.preferences = new Preferences(this);
    this.titleBar = findViewById(R.id.title_id_modify_password_activity);
    this.titleView = ((TextView)findViewById(R.id.tv_head_tab_layout));
    this.backButton = ((ImageView)findViewById(R.id.img_back_head_tab_layout));
    this.oldPasswordInput = ((EditText)findViewById(R.id.et_old_pwd));
    this.newPasswordInput = ((EditText)findViewById(R.id.et_new_pwd));
    this.confirmPasswordInput = ((EditText)findViewById(R.id.et_new_confirm_pwd));
    this.confirmButton = ((Button)findViewById(R.id.btn_confim_modify));
    this.titleView.setText(getResources().getString(R.string.modify_passwd));
    this.backButton.setOnClickListener(this);
    this.confirmPasswordInput.addTextChangedListener(new PasswordConfirmWatcher(this));
    this.confirmButton.setOnClickListener(this);
  }

  protected void onStart()
  {
    ThemeConfig localThemeConfig = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
    if (localThemeConfig != null)
    {
      if (ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(localThemeConfig))
      {
        View localView2 = this.titleBar;
        NbpApp.getAppContext();
        localView2.setBackgroundColor(localThemeConfig.getBackgroundColor());
        TextView localTextView = this.titleView;
        NbpApp.getAppContext();
        localTextView.setTextColor(localThemeConfig.getTextColor());
        Button localButton = this.confirmButton;
        NbpApp.getAppContext();
        localButton.setBackgroundDrawable(localThemeConfig.getBackgroundDrawable());
      }
      else
      {
        this.titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        this.titleView.setTextColor(getResources().getColor(R.color.white));
      }
    }
    else
    {
      this.titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
      this.titleView.setTextColor(getResources().getColor(R.color.white));
    }
    super.onStart();
  }
}
