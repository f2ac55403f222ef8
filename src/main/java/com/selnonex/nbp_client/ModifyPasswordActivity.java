/*
 * Collects an old, new and confirmed password and checks them against each other and against the
 * stored password. If all checks pass, it asks PasswordChangeRequest to change the password for
 * the stored account. onClick saves the new password and the decoded account in fields before
 * sending the request, so PasswordCallback and the static sendPasswordUpdate can read them later
 * through the activity. sendPasswordUpdate sends that pair to the gateway address held by
 * GatewayDiscoveryManager. onStart recolours the header from the current skin.
 */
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
  /**
   * Set by onClick just before the change request is sent; sendPasswordUpdate reads this field and
   * newPassword, so it relies on onClick having set them first.
   */
  String userAccount;
  String newPassword;
  private View titleBar;
  Handler handler = new ModifyPasswordHandler(this);

  // Sends the account and its new password to the gateway server.
  static void sendPasswordUpdate(ModifyPasswordActivity activity)
  {
    // Host and port come from the discovery singleton, and the UDID comes from preferences, which
    // default to an empty string when no UDID is stored.
    String host = GatewayDiscoveryManager.getInstance().getIp();
    int port = GatewayDiscoveryManager.getInstance().getPort();
    String udid = activity.preferences.getString("UDID", "");
    // The service id is the leading integer parsed from the gateway's VIP service id string, and
    // the account and password are the fields onClick filled in.
    new QueryClient(host, port).query(ByteUtils.parseLeadingInt(GatewayStatusManager.getInstance().getVipServiceId()), activity.userAccount, activity.newPassword, udid, true, null);
  }

  public void onClick(View view)
  {
    String oldPassword;
    // The back image drops out of the switch to finish(); any other view id returns without doing
    // anything.
    switch (view.getId())
    {
    default:
      return;
    case R.id.btn_confim_modify:
      // Checks run in a fixed order, and the first failure shows its toast and returns, so the
      // user sees one message at a time: empty old, empty new, empty confirm, bad format,
      // mismatch, wrong old password, unchanged password.
      oldPassword = this.oldPasswordInput.getText().toString();
      String newPassword = this.newPasswordInput.getText().toString();
      String confirmPassword = this.confirmPasswordInput.getText().toString();
      if ((oldPassword == null) || ("".equals(oldPassword)))
      {
        ToastUtil.show(getString(R.string.enter_old_pwd));
        return;
      }
      if ((newPassword == null) || ("".equals(newPassword)))
      {
        ToastUtil.show(getString(R.string.enter_new_pwd));
        return;
      }
      if ((confirmPassword == null) || ("".equals(confirmPassword)))
      {
        ToastUtil.show(getString(R.string.enter_confirm_pwd));
        return;
      }
      if (!InputValidator.isValidPassword(newPassword))
      {
        ToastUtil.show(getString(R.string.pwd_format_error));
        return;
      }
      if (!newPassword.equals(confirmPassword))
      {
        ToastUtil.show(getString(R.string.register_msg));
        return;
      }
      // The stored password is kept Base64-encoded, so it is decoded before the plain-text
      // comparison with what the user typed.
      if (!oldPassword.equals(Crypto.base64Decode(this.preferences.getString("USER_PASSWORD", ""))))
      {
        ToastUtil.show(getString(R.string.old_error));
        return;
      }
      // Reached only after the old password matched, so this rejects a new password that equals
      // the current one.
      if (newPassword.equals(oldPassword))
      {
        ToastUtil.show(getString(R.string.old_pwd_new));
        return;
      }
      // Stored on the activity before the request so the callback path can read it later.
      this.newPassword = newPassword;
      PasswordChangeRequest request = new PasswordChangeRequest();
      // The account is also stored Base64-encoded; the request is sent only when the decoded value
      // passes the check below, and otherwise the click ends with no message.
      this.userAccount = Crypto.base64Decode(this.preferences.getString("USER_ACCOUNT", ""));
      if ("" != this.userAccount)
        request.changePassword(this.userAccount, newPassword, new PasswordCallback(this));
      return;
    case R.id.img_back_head_tab_layout:
    }
    finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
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
    // The confirm field is watched as the user types, separately from the checks onClick makes on
    // submit.
    this.confirmPasswordInput.addTextChangedListener(new PasswordConfirmWatcher(this));
    this.confirmButton.setOnClickListener(this);
  }

  protected void onStart()
  {
    // A non-default skin supplies the title bar, title text and button background. The default
    // skin, or no skin at all, falls back to actionbar_bg and white and leaves the button as laid
    // out.
    ThemeConfig theme = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
    if (theme != null)
    {
      if (ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(theme))
      {
        this.titleBar.setBackgroundColor(theme.getBackgroundColor());
        this.titleView.setTextColor(theme.getTextColor());
        this.confirmButton.setBackgroundDrawable(theme.getBackgroundDrawable());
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
