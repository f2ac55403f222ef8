package com.selnonex.nbp_client.browser;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selnonex.nbp_client.ResStyles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * WebView that reports loading state to its listeners and lets interceptors
 * block URL loads
 */
public class LxWebView extends WebView {
    /**
     * 加载状态
     */
    int loadState = LoadState.IDLE;
    /**
     * 加载进度监听器
     */
    List loadListeners = new ArrayList();
    /**
     * Each check asks every interceptor in turn. With an empty list, nothing is blocked.
     */
    List interceptors = new ArrayList();

    public LxWebView(Context context) {
        super(context);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Sets the clients that drive loadState and notify loadListeners. Replacing either client
        // stops the load callbacks.
        setWebViewClient(new LxWebViewClient(this, (byte) 0));
        setWebChromeClient(new ProgressChromeClient(this, (byte) 0));
    }

    public LxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
    }

    public LxWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(attrs);
    }

    /**
     * Attribute settings are applied before the clients are set, the same as in the one-argument
     * constructor, which skips the settings.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, ResStyles.Lx);
        applySettings(ta);
        ta.recycle();

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setWebViewClient(new LxWebViewClient(this, (byte) 0));
        setWebChromeClient(new ProgressChromeClient(this, (byte) 0));
    }
    /**
     * True as soon as any interceptor returns true, and later interceptors are not asked. The URL
     * is not passed to them.
     */
    final boolean isIntercepted() {
        Iterator iterator = this.interceptors.iterator();
        while (iterator.hasNext()) {
            if (((UrlInterceptor) iterator.next()).intercepts())
                return true;
        }
        return false;
    }
    /**
     * 应用设置到 WebView 上
     */
    protected final void applySettings(TypedArray ta) {
        boolean allowContentAccess = ta.getBoolean(0, true);
        boolean allowFileAccess = ta.getBoolean(1, true);
        boolean allowFileAccessFromFileUrls = ta.getBoolean(2, true);
        boolean allowUniversalAccessFromFileUrls = ta.getBoolean(3, false);
        boolean appCacheEnabled = ta.getBoolean(4, false);
        boolean blockNetworkImage = ta.getBoolean(5, false);
        boolean blockNetworkLoads = ta.getBoolean(6, false);
        boolean builtInZoomControls = ta.getBoolean(18, false);
        int cacheMode = ta.getInt(16, -1);
        boolean databaseEnabled = ta.getBoolean(14, false);
        boolean displayZoomControls = ta.getBoolean(19, false);
        boolean domStorageEnabled = ta.getBoolean(13, false);
        boolean geolocationEnabled = ta.getBoolean(7, true);
        boolean javaScriptCanOpenWindowsAutomatically = ta.getBoolean(8, false);
        boolean javaScriptEnabled = ta.getBoolean(12, false);
        boolean loadWithOverviewMode = ta.getBoolean(22, false);
        boolean loadsImagesAutomatically = ta.getBoolean(9, true);
        boolean needInitialFocus = ta.getBoolean(17, false);
        boolean saveFormData = ta.getBoolean(15, true);
        boolean supportMultipleWindows = ta.getBoolean(11, false);
        boolean supportZoom = ta.getBoolean(20, true);
        boolean useWideViewPort = ta.getBoolean(21, true);

        WebSettings webSettings = getSettings();
        webSettings.setAllowContentAccess(allowContentAccess);
        webSettings.setAllowFileAccess(allowFileAccess);
        webSettings.setAllowFileAccessFromFileURLs(allowFileAccessFromFileUrls);
        webSettings.setAllowUniversalAccessFromFileURLs(allowUniversalAccessFromFileUrls);
        webSettings.setAppCacheEnabled(appCacheEnabled);
        webSettings.setBlockNetworkImage(blockNetworkImage);
        webSettings.setBlockNetworkLoads(blockNetworkLoads);
        webSettings.setBuiltInZoomControls(builtInZoomControls);
        webSettings.setCacheMode(cacheMode);
        webSettings.setDatabaseEnabled(databaseEnabled);
        webSettings.setDisplayZoomControls(displayZoomControls);
        webSettings.setDomStorageEnabled(domStorageEnabled);
        webSettings.setGeolocationEnabled(geolocationEnabled);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(javaScriptCanOpenWindowsAutomatically);
        webSettings.setJavaScriptEnabled(javaScriptEnabled);
        webSettings.setLoadWithOverviewMode(loadWithOverviewMode);
        webSettings.setLoadsImagesAutomatically(loadsImagesAutomatically);
        webSettings.setNeedInitialFocus(needInitialFocus);
        webSettings.setSaveFormData(saveFormData);
        webSettings.setSupportMultipleWindows(supportMultipleWindows);
        webSettings.setSupportZoom(supportZoom);
        webSettings.setUseWideViewPort(useWideViewPort);
    }


    /**
     * 添加加载监听器
     */
    public final void addListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    @Override
    public void loadUrl(String url) {
        //拦截请求判断
        Uri.parse(url);
        // A blocked URL is dropped with no callback, so listeners never get onLoadStarted or
        // onLoadError for it.
        if (!isIntercepted()) {
            super.loadUrl(url);
        }
    }
}
