/*
 * Edits one profile field, nickname or address, chosen by the "pageflag" extra in the launching
 * intent. onCreate reads the flag and the current value, fills the input and caps its length. When
 * the user taps save, onClick validates the text and sends a NicknameChangeRequest or an
 * AddressChangeRequest for the stored account, after first saving the accepted value in a field.
 * Any other flag leaves the title and input unset, and save then does nothing. onStart recolours
 * the header and save button from the current skin.
 */
package com.selnonex.nbp_client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.service.AddressChangeRequest;
import com.selnonex.nbp_client.service.NicknameChangeRequest;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

public class ModifySingleInfoActivity extends Activity
  implements View.OnClickListener
{
  private EditText inputView;
  private TextView titleView;
  private ImageView backButton;
  private Button saveButton;
  /**
   * Expected to be "nickname" or "address"; both are compared with equals on the literal, so a
   * null extra simply matches neither mode.
   */
  private String pageFlag;
  /**
   * Both start as the intent's current values and are replaced by the accepted input just before
   * the matching change request is sent.
   */
  String nickname;
  String address;
  private View titleBar;
  Preferences preferences;
  Handler handler = new ModifySingleInfoHandler(this);

  public void onClick(View view)
  {
    // The back image finishes the activity, the save button (id btn_buy_purchased_activity) drops
    // out of the switch into the validation below, and other ids return.
    switch (view.getId())
    {
    default:
      return;
    case R.id.img_back_head_tab_layout:
      finish();
      return;
    case R.id.btn_buy_purchased_activity:
    }
    String input = this.inputView.getText().toString();
    if ("nickname".equals(this.pageFlag))
    {
      if ((input == null) || ("".equals(input)))
      {
        ToastUtil.show(getString(R.string.enter_nickname));
        return;
      }
      // Comparing with the stored nickname rejects a save that changes nothing; for example,
      // saving "Ann" when preferences already hold "Ann" only shows the please-modify toast.
      if (input.equals(this.preferences.getString("USER_NICKNAME", "")))
      {
        ToastUtil.show(getString(R.string.please_modify_nickname));
        return;
      }
      this.nickname = input;
      NicknameChangeRequest request = new NicknameChangeRequest();
      String account = Crypto.base64Decode(this.preferences.getString("USER_ACCOUNT", ""));
      // The stored account is Base64-encoded; if decoding gives an empty string, no request is
      // sent and no message is shown.
      if (!"".equals(account))
        request.changeNickname(account, input, new ModifyNicknameCallback(this));
      return;
    }
    // Address mode follows the same steps as nickname mode: empty check, unchanged check, then the
    // request.
    if (!"address".equals(this.pageFlag))
      return;
    if ((input == null) || ("".equals(input)))
    {
      ToastUtil.show(getString(R.string.enter_address));
      return;
    }
    if (input.equals(this.preferences.getString("USER_ADDRESS", "")))
    {
      ToastUtil.show(getString(R.string.please_modify_address));
      return;
    }
    this.address = input;
    AddressChangeRequest request = new AddressChangeRequest();
    String account = Crypto.base64Decode(this.preferences.getString("USER_ACCOUNT", ""));
    if (!"".equals(account))
      request.changeAddress(account, input, new ModifyAddressCallback(this));
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modify_single_info);
    Intent intent = getIntent();
    this.pageFlag = intent.getStringExtra("pageflag");
    this.nickname = intent.getStringExtra("nickname");
    this.address = intent.getStringExtra("address");
    this.preferences = new Preferences(this);
    this.titleBar = findViewById(R.id.title_id_modify_single_info_activity);
    this.inputView = ((EditText)findViewById(R.id.et_info_modify_single_info_activity));
    this.backButton = ((ImageView)findViewById(R.id.img_back_head_tab_layout));
    this.saveButton = ((Button)findViewById(R.id.btn_buy_purchased_activity));
    this.titleView = ((TextView)findViewById(R.id.tv_head_tab_layout));
    // Makes the header's button visible and labels it as save for this screen.
    this.saveButton.setVisibility(View.VISIBLE);
    this.saveButton.setText(getResources().getString(R.string.save));
    if ("nickname".equals(this.pageFlag))
    {
      this.titleView.setText(getResources().getString(R.string.modify_nickname));
      this.inputView.setText(this.nickname);
      this.inputView.setHint(R.string.enter_nickname);
      // The length filter limits a nickname to 32 characters and an address to 100, so longer
      // typed or pasted text is cut off at the limit.
      this.inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
    }
    else if ("address".equals(this.pageFlag))
    {
      this.titleView.setText(getResources().getString(R.string.modify_address));
      this.inputView.setText(this.address);
      this.inputView.setHint(R.string.enter_address);
      this.inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
    }
    this.backButton.setOnClickListener(this);
    this.saveButton.setOnClickListener(this);
  }

  protected void onStart()
  {
    // A non-default skin colours the title bar and save button with its background colour and the
    // title with its text colour; otherwise both use actionbar_bg and the title is white.
    ThemeConfig theme = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
    if (theme != null)
    {
      if (ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(theme))
      {
        this.titleBar.setBackgroundColor(theme.getBackgroundColor());
        this.titleView.setTextColor(theme.getTextColor());
        this.saveButton.setBackgroundColor(theme.getBackgroundColor());
      }
      else
      {
        this.titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        this.saveButton.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        this.titleView.setTextColor(getResources().getColor(R.color.white));
      }
    }
    else
    {
      this.titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
      this.saveButton.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
      this.titleView.setTextColor(getResources().getColor(R.color.white));
    }
    super.onStart();
  }
}
