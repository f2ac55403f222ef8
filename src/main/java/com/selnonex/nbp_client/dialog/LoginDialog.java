/*
 * Collects a VIP user name and password and logs in by one of two routes. With PayConfig enabled
 * it uses LoginRequest; otherwise it sends a QueryClient query to the discovered gateway with the
 * VIP service id from GatewayStatusManager. Both routes answer through small callbacks,
 * LoginCallback with what 1 and LoginResponseCallback with what 0, which post to handler.
 * LoginDialogHandler then stores the credentials and posts a LoginEvent on success, or shows a
 * toast on failure. The dialog also opens the password-recovery and registration screens and
 * starts WeChat authorization through ShareSDK.
 */
package com.selnonex.nbp_client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.RegisterActivity;
import com.selnonex.nbp_client.RetrievePwd;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.service.LoginRequest;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.auth.AuthListener;
import com.selnonex.nbp_client.auth.DataCallback;
import com.selnonex.nbp_client.auth.QueryClient;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

/**
 * VIP用户登录弹出窗口.
 * 
 * 
 */
public final class LoginDialog extends Dialog implements View.OnClickListener {

    private EditText usernameEdit;

    private EditText passwordEdit;

    /**
     * Package-visible, like password, context and prefs, so LoginDialogHandler can save the
     * entered credentials after a successful login.
     */
    String username;

    String password;

    Context context;

    Preferences prefs;

    private Handler resultHandler = null;

    private TextView registerView;
    
    private TextView forgetPwdView;

    private LinearLayout findPwdLayout;

    ProgressBar progressBar;

    /**
     * Set by setLoginPlay; on success it selects LoginEvent.LOGIN_PLAY instead of
     * LoginEvent.LOGIN.
     */
    boolean loginPlay = false;

    /**
     * Passed to the gateway query started from the login button; after a pay-mode success the
     * handler calls doLogin with null instead.
     */
    DataCallback loginCallback = new LoginResponseCallback(this);

    Handler handler = new LoginDialogHandler(this);

    public LoginDialog(Context ctx) {
        super(ctx);
        this.context = ctx;
        this.prefs = new Preferences(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.player_login);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);

        this.usernameEdit = (EditText) findViewById(R.id.vip_login_username_edittext);
        this.passwordEdit = (EditText) findViewById(R.id.vip_login_password_edittext);
        this.forgetPwdView = (TextView) findViewById(R.id.forgetpwd);
        this.registerView = (TextView) findViewById(R.id.regist);
        this.findPwdLayout = (LinearLayout) findViewById(R.id.ll_login_find_pwd);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_login);

        // The recovery and registration links are shown only in pay mode.
        if (!PayConfig.getInstance().isEnabled()) {
            this.findPwdLayout.setVisibility(View.GONE);
        } else {
            this.findPwdLayout.setVisibility(View.VISIBLE);
        }
        this.forgetPwdView.setOnClickListener(this);
        this.registerView.setOnClickListener(this);
        findViewById(R.id.vip_login_button_close).setOnClickListener(this);
        findViewById(R.id.vip_login_button_login).setOnClickListener(this);
        findViewById(R.id.btn_weixin_login_login_dialog).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.vip_login_button_close:
            this.dismiss();
            break;

        case R.id.forgetpwd:
            // Each of these two links starts its activity and then closes the dialog.
            context.startActivity(new Intent(context, RetrievePwd.class));
            this.dismiss();
            break;

        case R.id.regist:
            context.startActivity(new Intent(context, RegisterActivity.class));
            this.dismiss();
            break;

        case R.id.vip_login_button_login:
            username = usernameEdit.getText().toString();
            password = passwordEdit.getText().toString();

            if (null == username || 0 == (username.length())) {
                ToastUtil.show(context.getResources()
                        .getString(R.string.user_auth_login_dlg_username_hint));
                return;
            }

            if (null == password || 0 == password.length()) {
                ToastUtil.show(context
                        .getString(R.string.user_auth_login_dlg_password_hint));
                return;
            }

            // The spinner stays visible until LoginDialogHandler receives a result, which hides it
            // whatever the message.
            progressBar.setVisibility(View.VISIBLE);

            if (PayConfig.getInstance().isEnabled()) {
                LoginRequest client = new LoginRequest();
                client.login(this.context, username, password,
                        new LoginCallback(this));

                return;
            }

            // Without a VIP service id no gateway query is sent, so the spinner is hidden again
            // and a login error is shown.
            if (GatewayStatusManager.getInstance().getVipServiceId() != null) {
                doLogin(loginCallback);
            } else {
                progressBar.setVisibility(View.GONE);
                ToastUtil.show(context.getString(R.string.login_error_info));
            }
            break;

        case R.id.btn_weixin_login_login_dialog:
            ShareSDK.initSDK(context);
            Platform weChat = ShareSDK.getPlatform(Wechat.NAME);

            // This dialog does not receive the authorization result; AuthListener is given only
            // the context and the platform.
            new AuthListener(context, weChat).authorize();
            break;

        default:
            break;
        }
    }

    /**
     * Reads username and password from the fields set by the last login click, so it must run
     * after one; LoginDialogHandler calls it with a null callback after a pay-mode success.
     */
    final void doLogin(DataCallback loginCb) {
        String ip = GatewayDiscoveryManager.getInstance().getIp();
        int port = GatewayDiscoveryManager.getInstance().getPort();
        String udid = prefs.getString("UDID", "");
        QueryClient qc = new QueryClient(ip, port);
        // The value from GatewayStatusManager is converted by ByteUtils.parseLeadingInt to the int
        // that query takes.
        int vipServiceId = ByteUtils.parseLeadingInt(GatewayStatusManager
                .getInstance().getVipServiceId());
        qc.query(vipServiceId, username, password, udid, true, loginCb);
    }

    public final void setLoginPlay() {
        this.loginPlay = true;
    }
}
