package com.selnonex.nbp_client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.ui2.LoginEvent;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.picker.ListHolder;
import com.selnonex.nbp_client.popup.PickListener;
import com.selnonex.nbp_client.picker.ActionPopupBuilder;
import com.selnonex.nbp_client.picker.PickerConstants;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.ui.AvatarSourceAdapter;
import com.selnonex.nbp_client.util.BitmapUtils;
import com.selnonex.nbp_client.util.FileUtil;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;

public class MyAccountActivity extends Activity
  implements View.OnClickListener
{
  private String account;
  private String address;
  private String nickname;
  private String phone;
  private ImageView backButton;
  private TextView addressView;
  private TextView phoneView;
  private TextView nicknameView;
  private TextView accountView;
  private TextView titleView;
  private View nicknameLayout;
  private File iconFile;
  private Bitmap avatarBitmap;
  private View addressLayout;
  private View bindPhoneLayout;
  private View modifyPasswordLayout;
  private Preferences preferences;
  private View titleBar;
  private LinearLayout infoLayout;
  ImageView iconView;
  PickListener avatarPickListener = new MyAccountPickListener(this);

  private void cropImage(Uri paramUri)
  {
    Intent localIntent = new Intent("com.android.camera.action.CROP");
    localIntent.setDataAndType(paramUri, "image/*");
    localIntent.putExtra("crop", "true");
    localIntent.putExtra("aspectX", 1);
    localIntent.putExtra("aspectY", 1);
    localIntent.putExtra("outputX", 250);
    localIntent.putExtra("outputY", 250);
    localIntent.putExtra("outputFormat", "JPEG");
    localIntent.putExtra("noFaceDetection", true);
    localIntent.putExtra("return-data", true);
    startActivityForResult(localIntent, 3);
  }

  private static void loadIcon(ImageView paramImageView)
  {
    try
    {
      PackageInfo localPackageInfo = NbpApp.getAppContext().getPackageManager().getPackageInfo(NbpApp.getAppContext().getPackageName(), 0);
      String str = Environment.getExternalStorageDirectory() + "/" + localPackageInfo.packageName + "/icon/" + "icon" + ".jpg";
      FileInputStream localFileInputStream = new FileInputStream(str);
      Bitmap localBitmap = BitmapFactory.decodeStream(localFileInputStream);
      localFileInputStream.close();
      paramImageView.setImageBitmap(localBitmap);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static void deleteIconFile()
  {
    try
    {
      PackageInfo localPackageInfo = NbpApp.getAppContext().getPackageManager().getPackageInfo(NbpApp.getAppContext().getPackageName(), 0);
      FileUtil.deleteFile(Environment.getExternalStorageDirectory() + "/" + localPackageInfo.packageName + "/icon/" + "icon" + ".jpg");
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private static boolean isSdCardMounted()
  {
    return Environment.getExternalStorageState().equals("mounted");
  }

  public final void takePhoto()
  {
    Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    if (isSdCardMounted())
      localIntent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "icon" + ".jpg")));
    startActivityForResult(localIntent, 1);
  }

  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if (paramInt1 == 2)
    {
      if (paramIntent != null)
        cropImage(paramIntent.getData());
    }
    else if (paramInt1 == 1)
    {
      if (isSdCardMounted())
      {
        this.iconFile = new File(Environment.getExternalStorageDirectory(), "icon" + ".jpg");
        cropImage(Uri.fromFile(this.iconFile));
      }
      else
      {
        ToastUtil.show(getString(R.string.no_findsdcard_no_savephoto));
      }
    }
    else if (paramInt1 == 3)
    {
      try
      {
        this.avatarBitmap = ((Bitmap)paramIntent.getParcelableExtra("data"));
        this.iconView.setImageBitmap(this.avatarBitmap);
        Bitmap localBitmap = this.avatarBitmap;
        try
        {
          PackageInfo localPackageInfo = NbpApp.getAppContext().getPackageManager().getPackageInfo(NbpApp.getAppContext().getPackageName(), 0);
          String str = Environment.getExternalStorageDirectory() + "/" + localPackageInfo.packageName + "/icon/";
          new BitmapUtils(NbpApp.getAppContext()).saveBitmap(localBitmap, str, "icon", Bitmap.CompressFormat.JPEG);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        EventBus.getDefault().post(LoginEvent.IOCN);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.iv_login_icon_my_account_activity:
      new ActionPopupBuilder(this).setContentHolder(new ListHolder()).cancelable().setGravity(PickerConstants.DEFAULT_GRAVITY).setAdapter(new AvatarSourceAdapter(this)).setListener(this.avatarPickListener).build().execute();
      return;
    case R.id.layout_nickname_my_account_activity:
      Intent localIntent3 = new Intent(this, ModifySingleInfoActivity.class);
      localIntent3.putExtra("pageflag", "nickname");
      localIntent3.putExtra("nickname", this.nickname);
      startActivity(localIntent3);
      return;
    case R.id.layout_address_my_account_activity:
      Intent localIntent2 = new Intent(this, ModifySingleInfoActivity.class);
      localIntent2.putExtra("pageflag", "address");
      localIntent2.putExtra("address", this.address);
      startActivity(localIntent2);
      return;
    case R.id.layout_bind_phone_my_account_activity:
      startActivity(new Intent(this, BindMobilePhoneActivity.class));
      return;
    case R.id.layout_modify_password_my_account_activity:
      startActivity(new Intent(this, ModifyPasswordActivity.class));
      return;
    case R.id.img_back_head_tab_layout:
    }
    EventBus.getDefault().post(LoginEvent.IOCN);
    finish();
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_my_account);
    this.preferences = new Preferences(this);
    this.titleBar = findViewById(R.id.title_id_my_account_activity);
    this.backButton = ((ImageView)findViewById(R.id.img_back_head_tab_layout));
    this.iconView = ((ImageView)findViewById(R.id.iv_login_icon_my_account_activity));
    this.titleView = ((TextView)findViewById(R.id.tv_head_tab_layout));
    this.accountView = ((TextView)findViewById(R.id.tv_account_my_account_activity));
    this.addressView = ((TextView)findViewById(R.id.tv_address_my_account_fragment));
    this.nicknameView = ((TextView)findViewById(R.id.tv_nickname_my_account_activity));
    this.phoneView = ((TextView)findViewById(R.id.tv_phone_my_account_activity));
    this.nicknameLayout = findViewById(R.id.layout_nickname_my_account_activity);
    this.addressLayout = findViewById(R.id.layout_address_my_account_activity);
    this.bindPhoneLayout = findViewById(R.id.layout_bind_phone_my_account_activity);
    this.infoLayout = ((LinearLayout)findViewById(R.id.ll_myaccount_info));
    this.modifyPasswordLayout = findViewById(R.id.layout_modify_password_my_account_activity);
    loadIcon(this.iconView);
    this.titleView.setText(getResources().getString(R.string.about_vip_info));
    this.account = Crypto.base64Decode(this.preferences.getString("USER_ACCOUNT", ""));
    this.accountView.setText(this.account);
    this.iconView.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.nicknameLayout.setOnClickListener(this);
    this.addressLayout.setOnClickListener(this);
    this.bindPhoneLayout.setOnClickListener(this);
    this.modifyPasswordLayout.setOnClickListener(this);
    if (PayConfig.getInstance().isStvProvider())
    {
      this.infoLayout.setVisibility(0);
      return;
    }
    this.infoLayout.setVisibility(4);
  }

  public void onResume()
  {
    super.onResume();
    this.nickname = this.preferences.getString("USER_NICKNAME", "");
    this.address = this.preferences.getString("USER_ADDRESS", "");
    this.phone = this.preferences.getString("USER_PHONE", "");
    this.nicknameView.setText(this.nickname);
    this.addressView.setText(this.address);
    this.phoneView.setText(this.phone);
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
