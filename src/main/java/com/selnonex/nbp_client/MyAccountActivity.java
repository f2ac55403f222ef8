/*
 * Shows the signed-in account's details and lets the user change the avatar, nickname, address,
 * phone binding and password. The avatar flow runs through activity results. takePhoto asks the
 * camera to write icon.jpg at the root of external storage (request 1), and a picked image arrives
 * as request 2. Both are passed to cropImage, whose 250 by 250 result (request 3) is shown, saved
 * to <external storage>/<package name>/icon/ and announced with LoginEvent.IOCN. Text fields are
 * reread from preferences on every onResume.
 */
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
  /**
   * The camera output file, set when request 1 returns and then handed to the crop step.
   */
  private File iconFile;
  private Bitmap avatarBitmap;
  private View addressLayout;
  private View bindPhoneLayout;
  private View modifyPasswordLayout;
  private Preferences preferences;
  private View titleBar;
  private LinearLayout infoLayout;
  ImageView iconView;
  /**
   * Receives the choice made in the avatar source popup opened from onClick.
   */
  PickListener avatarPickListener = new MyAccountPickListener(this);

  private void cropImage(Uri uri)
  {
    // Asks a crop activity for a square crop (aspect 1:1) scaled to 250 by 250 JPEG. return-data
    // is set so the bitmap comes back in the "data" extra that the request 3 branch reads.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 250);
    intent.putExtra("outputY", 250);
    intent.putExtra("outputFormat", "JPEG");
    intent.putExtra("noFaceDetection", true);
    intent.putExtra("return-data", true);
    startActivityForResult(intent, 3);
  }

  private static void loadIcon(ImageView imageView)
  {
    try
    {
      // The path is <external storage>/<package name>/icon/icon.jpg, the same file deleteIconFile
      // removes and the directory that onActivityResult saves under.
      PackageInfo info = NbpApp.getAppContext().getPackageManager().getPackageInfo(NbpApp.getAppContext().getPackageName(), 0);
      String path = Environment.getExternalStorageDirectory() + "/" + info.packageName + "/icon/" + "icon" + ".jpg";
      FileInputStream in = new FileInputStream(path);
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      in.close();
      imageView.setImageBitmap(bitmap);
      return;
    }
    catch (Exception e)
    {
      // Any failure, such as no icon saved yet, is only logged, and the view keeps its layout
      // image.
      e.printStackTrace();
    }
  }

  public static void deleteIconFile()
  {
    try
    {
      // Deletes the same saved avatar path that loadIcon reads; any error is only logged.
      PackageInfo info = NbpApp.getAppContext().getPackageManager().getPackageInfo(NbpApp.getAppContext().getPackageName(), 0);
      FileUtil.deleteFile(Environment.getExternalStorageDirectory() + "/" + info.packageName + "/icon/" + "icon" + ".jpg");
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private static boolean isSdCardMounted()
  {
    // True only when external storage is in the MEDIA_MOUNTED state.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  public final void takePhoto()
  {
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    // When storage is not mounted, no output extra is set, and the request 1 branch then shows the
    // no-SD-card toast instead of cropping.
    if (isSdCardMounted())
      intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "icon" + ".jpg")));
    startActivityForResult(intent, 1);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request 2 carries a content URI to crop, request 1 means the camera wrote icon.jpg to
    // storage, and request 3 carries the cropped bitmap.
    if (requestCode == 2)
    {
      if (data != null)
        cropImage(data.getData());
    }
    else if (requestCode == 1)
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
    else if (requestCode == 3)
    {
      try
      {
        // A null result intent throws here and is caught by the outer catch, so nothing is shown,
        // saved or posted.
        this.avatarBitmap = ((Bitmap)data.getParcelableExtra("data"));
        this.iconView.setImageBitmap(this.avatarBitmap);
        try
        {
          PackageInfo info = NbpApp.getAppContext().getPackageManager().getPackageInfo(NbpApp.getAppContext().getPackageName(), 0);
          String dir = Environment.getExternalStorageDirectory() + "/" + info.packageName + "/icon/";
          // Save failures have their own catch so that, once the view is updated, the
          // LoginEvent.IOCN post below still runs.
          new BitmapUtils(NbpApp.getAppContext()).saveBitmap(this.avatarBitmap, dir, "icon", Bitmap.CompressFormat.JPEG);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        EventBus.getDefault().post(LoginEvent.IOCN);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void onClick(View view)
  {
    // The nickname and address rows open ModifySingleInfoActivity with the matching pageflag and
    // current value. The back image drops out of the switch to post LoginEvent.IOCN before
    // finishing. Other ids return.
    switch (view.getId())
    {
    default:
      return;
    case R.id.iv_login_icon_my_account_activity:
      // Builds a cancelable list popup of avatar sources whose selection goes to
      // avatarPickListener.
      new ActionPopupBuilder(this).setContentHolder(new ListHolder()).cancelable().setGravity(PickerConstants.DEFAULT_GRAVITY).setAdapter(new AvatarSourceAdapter(this)).setListener(this.avatarPickListener).build().execute();
      return;
    case R.id.layout_nickname_my_account_activity:
      Intent nicknameIntent = new Intent(this, ModifySingleInfoActivity.class);
      nicknameIntent.putExtra("pageflag", "nickname");
      nicknameIntent.putExtra("nickname", this.nickname);
      startActivity(nicknameIntent);
      return;
    case R.id.layout_address_my_account_activity:
      Intent addressIntent = new Intent(this, ModifySingleInfoActivity.class);
      addressIntent.putExtra("pageflag", "address");
      addressIntent.putExtra("address", this.address);
      startActivity(addressIntent);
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

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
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
    // Loaded once at creation; later crops update the view directly in onActivityResult.
    loadIcon(this.iconView);
    this.titleView.setText(getResources().getString(R.string.about_vip_info));
    // The account is stored Base64-encoded and is shown decoded.
    this.account = Crypto.base64Decode(this.preferences.getString("USER_ACCOUNT", ""));
    this.accountView.setText(this.account);
    this.iconView.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.nicknameLayout.setOnClickListener(this);
    this.addressLayout.setOnClickListener(this);
    this.bindPhoneLayout.setOnClickListener(this);
    this.modifyPasswordLayout.setOnClickListener(this);
    // INVISIBLE rather than GONE keeps the info block's space in the layout when the provider
    // check is false.
    if (PayConfig.getInstance().isStvProvider())
    {
      this.infoLayout.setVisibility(View.VISIBLE);
      return;
    }
    this.infoLayout.setVisibility(View.INVISIBLE);
  }

  public void onResume()
  {
    super.onResume();
    // Reread on every resume so values stored in preferences while a child edit screen was open
    // show on return; missing keys show as empty text.
    this.nickname = this.preferences.getString("USER_NICKNAME", "");
    this.address = this.preferences.getString("USER_ADDRESS", "");
    this.phone = this.preferences.getString("USER_PHONE", "");
    this.nicknameView.setText(this.nickname);
    this.addressView.setText(this.address);
    this.phoneView.setText(this.phone);
  }

  protected void onStart()
  {
    // Only the title bar and title text are themed here: skin colours for a non-default skin,
    // actionbar_bg and white otherwise.
    ThemeConfig theme = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
    if (theme != null)
    {
      if (ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(theme))
      {
        this.titleBar.setBackgroundColor(theme.getBackgroundColor());
        this.titleView.setTextColor(theme.getTextColor());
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
