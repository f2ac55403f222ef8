/*
 * Lets a logged-in user confirm their stored account by re-entering its password, then binds this
 * device. Pay mode, when PayConfig is enabled, uses DeviceBindRequest; otherwise a LoginClient
 * session with the discovered gateway is used. onCreate reads the account and password from
 * Preferences and base64-decodes them, and the typed password is checked against them locally
 * before any request. Results come back on BindResultCallback or BindStatusCallback, which post
 * messages to handler; BindDialogHandler then either closes the dialog or restores the controls
 * and shows a message. setResultHandler must be called before the dialog can close, because
 * closing sends resultCode to that handler.
 */
package com.selnonex.nbp_client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.service.DeviceBindRequest;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.auth.LoginClient;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.auth.ResultCallback;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

/**
 * 设备绑定弹出窗口.
 * 
 */
public final class BindDeviceDialog extends Dialog implements View.OnClickListener {

    private EditText usernameEdit;

    private EditText passwordEdit;

    private TextView titleView;

    /**
     * Package-visible, like the views and strings below, so BindDialogHandler can reset the
     * controls and show errors.
     */
    TextView msgView;

    String account;

    String password;

    ProgressBar progressBar;

    Button loginButton;

    Button closeButton;

    private Context context;

    private int resultCode;

    private Handler resultHandler = null;

    private Preferences prefs;

    /**
     * Receives the LoginClient result and forwards it to handler as a message with what 1.
     */
    ResultCallback bindListener = new BindStatusCallback(this);

    /**
     * Created with the dialog, so it delivers messages on the thread that constructed the dialog.
     */
    Handler handler = new BindDialogHandler(this);

    public BindDeviceDialog(Context ctx) {
        super(ctx);
        this.context = ctx;
        this.prefs = new Preferences(ctx);
    }

    public final void setResultHandler(Handler handler) {
        this.resultHandler = handler;
        // Sent both after a successful bind and when the close button is pressed, so the receiver
        // cannot tell these apart by code.
        this.resultCode = 107;
    }

    /**
     * Requires setResultHandler to have been called first, since resultHandler starts null.
     */
    final void dismissWithResult() {
        dismiss();
        resultHandler.sendEmptyMessage(resultCode);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.bind_device_button_close:
            this.dismissWithResult();
            break;
        case R.id.bind_device_button_login:
            String enteredPassword = passwordEdit.getText().toString();

            // An empty password shows a hint and sends nothing. A non-empty one must equal the
            // stored password exactly, or a password-error toast ends the click.
            if (enteredPassword != null && enteredPassword.length() != 0) {
                if (!enteredPassword.equals(password)) {
                    ToastUtil.show(context
                            .getString(R.string.password_error));
                    return;
                }
                
                progressBar.setVisibility(View.VISIBLE);
                msgView.setVisibility(View.GONE);

                // The close and login buttons and outside taps are disabled while a request is in
                // flight; BindDialogHandler enables them again on every failure result.
                closeButton.setClickable(false);
                loginButton.setClickable(false);
                this.setCanceledOnTouchOutside(false);

                String ip = GatewayDiscoveryManager.getInstance().getIp();
                int port = GatewayDiscoveryManager.getInstance().getPort();
                boolean isPayMode = PayConfig.getInstance().isEnabled();
               
                // In pay mode the bind request carries the account and the stored UDID but no
                // password, and the LoginClient below is not used.
                if (isPayMode) {
                    DeviceBindRequest req = new DeviceBindRequest();
                    req.requestDeviceBind(
                            account,
                            this.prefs.getString("UDID",
                                    ""),
                            new BindResultCallback(this));
                    return;
                }
                

                LoginClient bindClient = new LoginClient(ip, port);
                bindClient.login(
                        account,
                        password,
                        this.prefs.getString("UDID",
                                ""),
                        GatewayVersionInfoManager.getInstance().getDevId(),
                        this.bindListener);
            } else {
                ToastUtil
                        .show(context
                                .getString(R.string.user_auth_login_dlg_password_hint));
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.playing_bind);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Preferences returns an empty string for either key when nothing has been stored, and
        // that string is what gets decoded.
        this.account = Crypto.base64Decode(this.prefs.getString(
                "USER_ACCOUNT", ""));
        this.password = Crypto.base64Decode(this.prefs.getString(
                "USER_PASSWORD", ""));

        this.titleView = (TextView) findViewById(R.id.bind_device_title);
        this.usernameEdit = (EditText) findViewById(R.id.bind_device_username_edittext);
        this.loginButton = (Button) findViewById(R.id.bind_device_button_login);
        this.passwordEdit = (EditText) findViewById(R.id.bind_device_password_edittext);
        this.msgView = (TextView) findViewById(R.id.bind_prompt_textview_msg);
        this.progressBar = (ProgressBar) findViewById(R.id.bind_device_progressbar);
        this.closeButton = (Button) this.findViewById(R.id.bind_device_button_close);

        this.closeButton.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);

        if (account != null) {
            usernameEdit.setText(account);
        }
        passwordEdit.requestFocus();
        // The account field only displays the stored account; only the password is typed.
        usernameEdit.setFocusable(false);
        usernameEdit.setFocusableInTouchMode(false);
    }
}
