/*
 * Copies each page title that the WebView reports into the activity's title text, after the base
 * client has handled it.
 */
package com.selnonex.nbp_client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebPayChromeClient extends WebChromeClient {

    final WebPayActivity activity;

    WebPayChromeClient(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.titleText.setText(title);
    }
}
