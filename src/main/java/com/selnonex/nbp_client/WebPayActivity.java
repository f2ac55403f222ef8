/*
 * Opens a payment page in a WebView and can send WeChat payment requests through the WeChat open
 * SDK. onCreate adds the device number and the stored account and password, base64-decoded from
 * Preferences, to the configured action URL. It then loads that URL with JavaScript enabled, after
 * attaching WebPayChromeClient and WebPayViewClient, which both get this activity. payWithWeixin
 * turns a key=value&... string into a PayReq. Any WxPayResponseEvent closes the page, and
 * onDestroy calls NbpApp.setReady(true).
 */
package com.selnonex.nbp_client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.ui2.WxPayResponseEvent;
import com.selnonex.nbp_client.util.Preferences;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WebPayActivity extends Activity {

    WebView webView;

    TextView titleText;

    private ImageView backButton;

    private View titleBar;

    IWXAPI wxApi;

    private Preferences preferences;

    // 解析 key=value&key=value 形式的支付参数并发起微信支付
    void payWithWeixin(String params) {
        String[] pairs = params.split("&");
        if (pairs == null) {
            Toast.makeText(this, getResources().getString(R.string.webpay_parameter_error), Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        // Each pair is split at its first '='; pairs with no '=' or a leading '=' get an empty key
        // and are dropped, and a later duplicate key overwrites an earlier one. For example,
        // "a=1&b=x=y&=z&c" gives {a=1, b=x=y}.
        for (String pair : pairs) {
            String key = "";
            int index = pair.indexOf("=");
            if (index > 0) {
                key = pair.substring(0, index);
            }
            String value = "";
            if (index > 0) {
                value = pair.substring(index + 1);
            }
            if (key.length() > 0) {
                paramMap.put(key, value);
            }
        }

        // Only the count of distinct keys is checked, not their names, so any six keys pass; a
        // field read below whose key is absent becomes null in the PayReq.
        if (paramMap.size() < 6) {
            Toast.makeText(this, getResources().getString(R.string.webpay_parameter_error), Toast.LENGTH_LONG).show();
            return;
        }

        PayReq payReq = new PayReq();
        // The same id string is used for createWXAPI and registerApp in onCreate.
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = paramMap.get("partnerid");
        payReq.prepayId = paramMap.get("prepayid");
        payReq.nonceStr = paramMap.get("noncestr");
        payReq.timeStamp = paramMap.get("timestamp");
        payReq.packageValue = paramMap.get("package");
        payReq.sign = paramMap.get("sign");
        payReq.extData = "app data";
        Toast.makeText(this, getResources().getString(R.string.webpay_ready_pay), Toast.LENGTH_SHORT).show();
        // wxApi is set only in onCreate, so this method must not run before onCreate.
        wxApi.sendReq(payReq);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);

        // Registered here and unregistered in onDestroy, not in onStart and onStop, so a pay
        // response still closes the page while it is in the background.
        EventBus.getDefault().register(this);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
        titleBar = findViewById(R.id.title_id_register_activity);
        backButton = (ImageView) findViewById(R.id.img_back_head_tab_layout);
        backButton.setOnClickListener(new WebPayBackListener(this));

        preferences = new Preferences(this);
        String userId = Crypto.base64Decode(preferences.getString("USER_ACCOUNT", ""));
        String pwd = Crypto.base64Decode(preferences.getString("USER_PASSWORD", ""));

        webView = (WebView) findViewById(R.id.wv_pay);
        String payUrl = PayConfig.getInstance().getActionUrl();
        // Picks a separator before the extra parameters: "/pay" becomes "/pay?", "/pay?a=1" gets
        // "&", and a URL already ending in "?" or "&" is left as is.
        if (payUrl.indexOf("?") <= 0) {
            payUrl += "?";
        } else if (!payUrl.endsWith("?") && !payUrl.endsWith("&")) {
            payUrl += "&";
        }
        // userId and pwd are the decoded USER_ACCOUNT and USER_PASSWORD preferences.
        payUrl += "devno=" + GatewayVersionInfoManager.getInstance().getDevId() + "&nbpuserid=" + userId + "&pwd=" + pwd;
        webView.loadUrl(payUrl);

        WebPayChromeClient chromeClient = new WebPayChromeClient(this);
        webView.setWebChromeClient(chromeClient);

        WebPayViewClient webViewClient = new WebPayViewClient(this);

        webView.setWebViewClient(webViewClient);

        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        NbpApp.setReady(true);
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
     * Finishes on any response event, whatever its content.
     */
    public void onEventMainThread(WxPayResponseEvent event) {
        WebPayActivity.this.finish();
    }
}
