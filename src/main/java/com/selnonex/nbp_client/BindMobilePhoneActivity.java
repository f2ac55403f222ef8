/*
 * Binds a new mobile number to the logged-in account. On confirm, onClick checks in order that the
 * input is non-empty, that it differs from the saved USER_PHONE, and that InputValidator accepts
 * it as a phone number. Each failed check only shows a toast. When all pass, it stores the number
 * in newPhone and sends a PhoneBindRequest with the decoded account, and BindPhoneResultCallback
 * receives the result. It extends Activity directly rather than BaseActivity, so no StatService
 * reporting happens here, and onStart applies the current skin colors to the title bar.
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

import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.service.PhoneBindRequest;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.util.InputValidator;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

/**
 * 绑定手机页面。
 */
public class BindMobilePhoneActivity extends Activity implements View.OnClickListener
{

    private Button confirmButton;

    private EditText phoneInput;

    private ImageView backButton;
    private View titleBar;
    private TextView titleText;

    /**
     * The handler keeps a reference to this activity from the moment the activity is constructed.
     */
    Handler handler = new BindPhoneHandler(this);

    Preferences prefs;

    /** 新手机号。 */
    String newPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_mobile_phone);

        prefs = new Preferences(this);

        titleBar = findViewById(R.id.title_id_bind_mobile_phone_activity);
        phoneInput = (EditText) findViewById(R.id.et_phone_number_bind_mobile_phone_activity);

        titleText = (TextView) this.findViewById(R.id.tv_head_tab_layout);
        confirmButton = (Button) findViewById(R.id.btn_confirm_bind);
        backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);

        titleText.setText(this.getResources().getString(R.string.bind_mobile_phone));

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {

        ThemeManager mgr = ThemeManager.getInstance(NbpApp.getAppContext());
        ThemeConfig conf = mgr.getCurrentSkin();
        if (conf != null)
        {
            if (ThemeManager.isNotDefaultSkin(conf))
            {
                titleBar.setBackgroundColor(conf.getTitleBgColor());
                titleText.setTextColor(conf.getTitleTextColor());
            }
            else
            {
                titleBar.setBackgroundColor(getResources()
                        .getColor(R.color.actionbar_bg));
                titleText.setTextColor(getResources().getColor(
                        R.color.white));
            }
        }
        else
        {
            titleBar.setBackgroundColor(getResources().getColor(
                    R.color.actionbar_bg));
            titleText.setTextColor(getResources().getColor(
                    R.color.white));
        }

        super.onStart();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_confirm_bind:
                String phone = phoneInput.getText().toString();
                // An empty field shows the please_input_phone_number toast and sends nothing.
                if (phone == null || "".equals(phone))
                {
                    ToastUtil.show(getString(R.string.please_input_phone_number));
                }
                else
                {
                    // An exact string match against the saved number, so entering the
                    // already-bound number shows old_phone_new and sends no request.
                    if (prefs.getString("USER_PHONE", "").equals(phone))
                    {
                        ToastUtil.show(getString(R.string.old_phone_new));
                    }
                    else
                    {
                        if (InputValidator.isPhoneNumber(phone))
                        {
                            newPhone = phone;
                            PhoneBindRequest request = new PhoneBindRequest();
                            String account = Crypto.base64Decode(prefs.getString("USER_ACCOUNT", ""));
                            // If the saved account decodes to an empty string, no request and no
                            // toast follow, but newPhone has already been updated.
                            if (!"".equals(account))
                            {
                                request.requestPhoneBind(account, phone, new BindPhoneResultCallback(this));
                            }
                        }
                        else
                        {
                            ToastUtil.show(getString(R.string.please_input_right_phone));
                        }
                    }
                }
                break;
            case R.id.img_back_head_tab_layout:
                this.finish();
                break;
        }
    }
}
