/*
 * Turns WebView page callbacks into LoadListener events and keeps LxWebView.loadState in step.
 * IDLE becomes LOADING on a page start, LOADING ends in finish events, and an error marks FAILED.
 * In-page navigation is vetoed when any interceptor fires.
 */
package com.selnonex.nbp_client.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

final class LxWebViewClient extends WebViewClient {
    final LxWebView webView;

    LxWebViewClient(LxWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finish in FAILED state sends no events, so an error is not overwritten by
        // onLoadFinished.
        if (this.webView.loadState == LoadState.LOADING) {
            for (LoadListener listener : (List<LoadListener>) this.webView.loadListeners) {
                listener.onProgress(100);
                listener.onLoadFinished();
            }
        }
        // Resetting to IDLE in every case lets the next onPageStarted begin a new load, including
        // after a failure.
        this.webView.loadState = LoadState.IDLE;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only an IDLE state starts a load, so a second page start while LOADING, or one arriving
        // in FAILED state, fires no onLoadStarted.
        if (this.webView.loadState == LoadState.IDLE) {
            this.webView.loadState = LoadState.LOADING;
            for (LoadListener listener : (List<LoadListener>) this.webView.loadListeners) {
                listener.onLoadStarted();
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.webView.loadState = LoadState.FAILED;
        for (LoadListener listener : (List<LoadListener>) this.webView.loadListeners) {
            listener.onLoadError();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ((url != null) && (this.webView.interceptors != null)) {
            Uri.parse(url);
            return this.webView.isIntercepted();
        }
        return false;
    }
}
