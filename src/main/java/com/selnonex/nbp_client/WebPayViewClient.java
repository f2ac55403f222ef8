/*
 * Keeps all navigation inside the activity's WebView, except links with the weixinpay scheme,
 * whose part after '?' is passed to the activity's payWithWeixin.
 */
package com.selnonex.nbp_client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPayViewClient extends WebViewClient {

    final WebPayActivity activity;

    WebPayViewClient(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("weixinpay://")) {
            // the payment parameters follow the '?'
            int pos = url.indexOf("?");
            if (pos > 0 && pos < url.length()) {
                String payload = url.substring(pos+1);
                activity.payWithWeixin(payload);
            }
        } else {
            activity.webView.loadUrl(url);
        }
        return true;
    }

}
