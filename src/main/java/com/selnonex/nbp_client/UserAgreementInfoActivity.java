/*
 * Shows the user agreement as a bundled HTML asset in a WebView, picking the page by device
 * language and by the app_name_en string. It also colours the title bar from the current skin each
 * time the screen starts.
 */
package com.selnonex.nbp_client;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;

import java.util.Locale;

public class UserAgreementInfoActivity extends BaseActivity {

	private ImageView backButton;
	private WebView webView;
	private View titleBar;
	private TextView titleText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement_info);
		webView = (WebView) findViewById(R.id.wv_user_agreement);
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		
		// Any language code ending in "zh" takes the Chinese pages, and every other language takes
		// the default pages. In each branch only the two app_name_en values tested map to a page;
		// any other value loads nothing, and the WebView stays blank.
		if (language.endsWith("zh")) {
			if (getString(R.string.app_name_en).equals("PPTong")) {
				
				webView.loadUrl("file:///android_asset/html/user_index_stv_zh.html");				
			} else if (getString(R.string.app_name_en).equals("SinoScreens")) {
				
				webView.loadUrl("file:///android_asset/html/user_index_sino_zh.html");
			}
			
		} else {
			if (getString(R.string.app_name_en).equals("PPTong")) {
				
				webView.loadUrl("file:///android_asset/html/user_index_stv.html");
			} else if (getString(R.string.app_name_en).equals("SinoScreens")) {
				
				webView.loadUrl("file:///android_asset/html/user_index_sino.html");
			}			
		}
		
		titleBar = findViewById(R.id.title_id_register_activity);
		titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
		titleText.setText(R.string.about_app_user_agreement_title);
		backButton = (ImageView)findViewById(R.id.img_back_head_tab_layout);
		// The back arrow is handled by UserAgreementCloseListener, which receives this activity.
		backButton.setOnClickListener(new UserAgreementCloseListener(this));
		getWindow().setBackgroundDrawable(null);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 颜色主题
		ThemeConfig currentSkin = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
		// A non-null, non-default skin supplies the title bar and title text colours; otherwise
		// the action bar colour and white are used.
		if (null != currentSkin && ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(currentSkin)) {
			titleBar.setBackgroundColor(currentSkin.getPrimaryColor());
			titleText.setTextColor(currentSkin.getTextColor());
		} else {
			titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
			titleText.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
}
