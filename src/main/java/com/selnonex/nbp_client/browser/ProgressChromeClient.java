/*
 * Forwards page progress to every LoadListener, but only while LxWebView's state is LOADING, so
 * progress reported while idle or after an error is dropped.
 */
package com.selnonex.nbp_client.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.List;

final class ProgressChromeClient extends WebChromeClient {
    final LxWebView webView;

    ProgressChromeClient(LxWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (this.webView.loadState != LoadState.LOADING)
            return;
        for (LoadListener listener : (List<LoadListener>) this.webView.loadListeners) {
            listener.onProgress(progress);
        }
    }
}
