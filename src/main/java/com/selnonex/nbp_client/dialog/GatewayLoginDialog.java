/*
 * Asks for a gateway user name and password, stores them in the GatewaySettings singleton, and
 * reports to the handler given by setResultHandler with message code 116. Confirming with both
 * fields filled sends 116 with arg1 0. Cancelling, including with the back key, empties both
 * stored values, clears the manual-set flag and sends 116 with arg1 1. onCreate fills the fields
 * from any non-empty stored values, so reopening the dialog shows the last credentials.
 * setResultHandler must be called before either button is used.
 */
package com.selnonex.nbp_client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.util.ToastUtil;

/**
 * Gateway mode login dialog
 * 
 * 
 */
public final class GatewayLoginDialog extends Dialog implements View.OnClickListener {

    private EditText usernameEdit;

    private EditText passwordEdit;

    private TextView msgView;

    private String username;

    private String password;

    private Handler resultHandler = null;

    private Context context;

    private int resultCode;

    public GatewayLoginDialog(Context context) {
        super(context);
        this.context = context;
        // Outside taps cannot close the dialog, so every exit goes through the login, cancel or
        // back handling that reports to resultHandler.
        this.setCanceledOnTouchOutside(false);
    }

    public final void setResultHandler(Handler handler) {
        resultHandler = handler;
        resultCode = 116;
    }

    /**
     * Shared by the cancel button and the back key, so leaving either way leaves no stored
     * credentials and sends arg1 1.
     */
    private void clearCredentials() {
        GatewaySettings.getInstance().setAuthUserName("");
        GatewaySettings.getInstance().setAuthPasswd("");
        GatewaySettings.getInstance().setManualSet(false);

        dismiss();

        Message msg = new Message();
        msg.what = resultCode;
        msg.arg1 = 1;
        resultHandler.sendMessage(msg);
    }

    @Override
    public final void onBackPressed() {
        clearCredentials();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.gatewayMode_login_button_cancel:
            clearCredentials();
            break;

        case R.id.gatewayMode_login_button_login:
            username = usernameEdit.getText().toString();
            password = passwordEdit.getText().toString();

            // Each empty field stops the login with its own hint toast, and the user name is
            // checked first.
            if (null == username || 0 == username.length()) {
                ToastUtil.show(context.getString(R.string.gatewayMode_username_hint));
                return;
            }
            if (null == password || 0 == password.length()) {
                ToastUtil.show(context
                        .getString(R.string.gatewayMode_passwd_hint));
                return;
            }

            GatewaySettings.getInstance().setAuthUserName(username);
            GatewaySettings.getInstance().setAuthPasswd(password);

            dismiss();
            // sendEmptyMessage leaves arg1 at 0, which is how this result differs from the cancel
            // message.
            resultHandler.sendEmptyMessage(resultCode);
            break;

        default:
            break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_gateway_login);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);

        usernameEdit = (EditText) findViewById(R.id.gatewayMode_login_username_edittext);
        passwordEdit = (EditText) findViewById(R.id.gatewayMode_login_password_edittext);
        msgView = (TextView) findViewById(R.id.gatewayMode_login_textview_msg);
        // The message view starts hidden, and nothing in this dialog shows it again.
        msgView.setVisibility(View.GONE);

        findViewById(R.id.gatewayMode_login_button_login).setOnClickListener(this);

        findViewById(R.id.gatewayMode_login_button_cancel).setOnClickListener(this);

        String user = GatewaySettings.getInstance().getAuthUserName();
        String pass = GatewaySettings.getInstance().getAuthPasswd();

        if (null != user && !"".equals(user)) {
            usernameEdit.setText(user);
        }
        if (null != pass && !"".equals(pass)) {
            passwordEdit.setText(pass);
        }
    }

}
