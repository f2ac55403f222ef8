/*
 * A screen for sending user feedback, with a content box, a contact box, and submit, reset and
 * back buttons. Each control is wired to a listener that receives this activity and reaches the
 * package-visible fields directly. handler and mailSendTask are created when the activity object
 * is constructed, before onCreate binds any view. The static helpers let that code lock the form
 * and check connectivity.
 */
package com.selnonex.nbp_client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;

public class UserFeedBackActivity extends BaseActivity {

    EditText contentEdit;

    TextView textCountView;

    /**
     * Created at construction with this activity, so it exists before onCreate runs.
     */
    Handler handler = new FeedbackHandler(this);

    Runnable mailSendTask = new MailSendTask(this);

    CharSequence pendingText;

    EditText contactEdit;

    Button confirmButton;

    Button resetButton;

    private ImageView backButton;

    private TextView titleText;

    private View titleBar;

    // 启用或禁用反馈输入框和按钮
    static void setInputsEnabled(UserFeedBackActivity activity, boolean enabled) {
        activity.confirmButton.setEnabled(enabled);
        activity.resetButton.setEnabled(enabled);
        activity.contentEdit.setEnabled(enabled);
        activity.contactEdit.setEnabled(enabled);
    }

    // 当前是否有可用网络
    static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) NbpApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * Closes with the push-down transition pair used by the other screens here.
     */
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_feed_back);

        titleBar = findViewById(R.id.title_id_register_activity);
        titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
        titleText.setText(R.string.about_userFeedback);

        backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
        textCountView = (TextView) findViewById(R.id.tv_textnum);

        contentEdit = (EditText) findViewById(R.id.userFeedBack_edit);
        contactEdit = (EditText) findViewById(R.id.userFeedBack_contact_edit);
        confirmButton = (Button) findViewById(R.id.userFeedBack_button_confirm);
        resetButton = (Button) findViewById(R.id.userFeedBack_button_reset);
        resetButton.setOnClickListener(new FeedbackClearListener(this));
        confirmButton.setOnClickListener(new FeedbackSubmitListener(this));
        backButton.setOnClickListener(new FeedbackBackListener(this));
        // The text watcher gets this activity, so it can reach textCountView and the other
        // package-visible fields.
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));

        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 颜色主题
        ThemeConfig currentSkin = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
        if (null != currentSkin && ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(currentSkin)) {
            titleBar.setBackgroundColor(currentSkin.getPrimaryColor());
            titleText.setTextColor(currentSkin.getTextColor());
        } else {
            titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
            titleText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The lifecycle overrides from here to the end only call through to the superclass.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
