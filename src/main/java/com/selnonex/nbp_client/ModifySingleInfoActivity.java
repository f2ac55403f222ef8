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
  private String pageFlag;
  String nickname;
  String address;
  private View titleBar;
  Preferences preferences;
  Handler handler = new ModifySingleInfoHandler(this);

  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.img_back_head_tab_layout:
      finish();
      return;
    case R.id.btn_buy_purchased_activity:
    }
    String str2 = this.inputView.getText().toString();
    if ("nickname".equals(this.pageFlag))
    {
      if ((str2 == null) || ("".equals(str2)))
      {
        ToastUtil.show(getString(R.string.enter_nickname));
        return;
      }
      if (str2.equals(this.preferences.getString("USER_NICKNAME", "")))
      {
        ToastUtil.show(getString(R.string.please_modify_nickname));
        return;
      }
      this.nickname = str2;
      NicknameChangeRequest request = new NicknameChangeRequest();
      String str3 = Crypto.base64Decode(this.preferences.getString("USER_ACCOUNT", ""));
      if (!"".equals(str3))
        request.changeNickname(str3, str2, new ModifyNicknameCallback(this));
      return;
    }
    if (!"address".equals(this.pageFlag))
      return;
    if ((str2 == null) || ("".equals(str2)))
    {
      ToastUtil.show(getString(R.string.enter_address));
      return;
    }
    if (str2.equals(this.preferences.getString("USER_ADDRESS", "")))
    {
      ToastUtil.show(getString(R.string.please_modify_address));
      return;
    }
    this.address = str2;
    AddressChangeRequest request = new AddressChangeRequest();
    String str1 = Crypto.base64Decode(this.preferences.getString("USER_ACCOUNT", ""));
    if (!"".equals(str1))
      request.changeAddress(str1, str2, new ModifyAddressCallback(this));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_modify_single_info);
    Intent localIntent = getIntent();
    this.pageFlag = localIntent.getStringExtra("pageflag");
    this.nickname = localIntent.getStringExtra("nickname");
    this.address = localIntent.getStringExtra("address");
    this.preferences = new Preferences(this);
    this.titleBar = findViewById(R.id.title_id_modify_single_info_activity);
    this.inputView = ((EditText)findViewById(R.id.et_info_modify_single_info_activity));
    this.backButton = ((ImageView)findViewById(R.id.img_back_head_tab_layout));
    this.saveButton = ((Button)findViewById(R.id.btn_buy_purchased_activity));
    this.titleView = ((TextView)findViewById(R.id.tv_head_tab_layout));
    this.saveButton.setVisibility(0);
    this.saveButton.setText(getResources().getString(R.string.save));
    if ("nickname".equals(this.pageFlag))
    {
      this.titleView.setText(getResources().getString(R.string.modify_nickname));
      this.inputView.setText(this.nickname);
      this.inputView.setHint(R.string.enter_nickname);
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
    ThemeConfig localThemeConfig = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
    if (localThemeConfig != null)
    {
      if (ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(localThemeConfig))
      {
        View localView = this.titleBar;
        NbpApp.getAppContext();
        localView.setBackgroundColor(localThemeConfig.getBackgroundColor());
        TextView localTextView = this.titleView;
        NbpApp.getAppContext();
        localTextView.setTextColor(localThemeConfig.getTextColor());
        Button localButton = this.saveButton;
        NbpApp.getAppContext();
        localButton.setBackgroundColor(localThemeConfig.getBackgroundColor());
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
