/*
 * WebView subclass that keeps a load state and a list of load listeners, both read and written by
 * LxWebViewClient and ProgressChromeClient, which every constructor installs. Views inflated from
 * XML also copy Lx styled attributes into WebSettings, and the container can re-apply them later
 * through applySettings. URL loads, whether requested through loadUrl or by in-page navigation,
 * are dropped when any registered interceptor reports true.
 */
package com.selnonex.nbp_client.browser;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selnonex.nbp_client.R;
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
     * Consulted in order by isIntercepted; an empty list lets every load through.
     */
    List interceptors = new ArrayList();

    public LxWebView(Context context) {
        super(context);
        // No styled attributes are applied here, so WebSettings keep the platform defaults, but
        // both clients are still installed so load events reach listeners.
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setWebViewClient(new LxWebViewClient(this));
        setWebChromeClient(new ProgressChromeClient(this));
    }

    public LxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
    }

    public LxWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, ResStyles.Lx);
        applySettings(ta);
        // The TypedArray must be recycled once read and not used afterwards, which is why every
        // value is read inside applySettings.
        ta.recycle();

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setWebViewClient(new LxWebViewClient(this));
        setWebChromeClient(new ProgressChromeClient(this));
    }
    /**
     * Returns true as soon as one interceptor says so, and later interceptors are not asked; with
     * no interceptors the result is false.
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
        // Each attribute falls back to the default given here when the styled set lacks it; for
        // example, a tag without javaScriptEnabled leaves JavaScript off while zoom support stays
        // on.
        boolean allowContentAccess = ta.getBoolean(R.styleable.Lx_allowContentAccess, true);
        boolean allowFileAccess = ta.getBoolean(R.styleable.Lx_allowFileAccess, true);
        boolean allowFileAccessFromFileUrls = ta.getBoolean(R.styleable.Lx_allowFileAccessFromFileURLs, true);
        boolean allowUniversalAccessFromFileUrls = ta.getBoolean(R.styleable.Lx_allowUniversalAccessFromFileURLs, false);
        boolean appCacheEnabled = ta.getBoolean(R.styleable.Lx_appCacheEnabled, false);
        boolean blockNetworkImage = ta.getBoolean(R.styleable.Lx_blockNetworkImage, false);
        boolean blockNetworkLoads = ta.getBoolean(R.styleable.Lx_blockNetworkLoads, false);
        boolean builtInZoomControls = ta.getBoolean(R.styleable.Lx_builtInZoomControls, false);
        // -1 is WebSettings.LOAD_DEFAULT, the cache mode used when no cacheMode attribute is set.
        int cacheMode = ta.getInt(R.styleable.Lx_cacheMode, -1);
        boolean databaseEnabled = ta.getBoolean(R.styleable.Lx_databaseEnabled, false);
        boolean displayZoomControls = ta.getBoolean(R.styleable.Lx_displayZoomControls, false);
        boolean domStorageEnabled = ta.getBoolean(R.styleable.Lx_domStorageEnabled, false);
        boolean geolocationEnabled = ta.getBoolean(R.styleable.Lx_geolocationEnabled, true);
        boolean javaScriptCanOpenWindowsAutomatically = ta.getBoolean(R.styleable.Lx_javaScriptCanOpenWindowsAutomatically, false);
        boolean javaScriptEnabled = ta.getBoolean(R.styleable.Lx_javaScriptEnabled, false);
        boolean loadWithOverviewMode = ta.getBoolean(R.styleable.Lx_loadWithOverviewMode, false);
        boolean loadsImagesAutomatically = ta.getBoolean(R.styleable.Lx_loadsImagesAutomatically, true);
        boolean needInitialFocus = ta.getBoolean(R.styleable.Lx_needInitialFocus, false);
        boolean saveFormData = ta.getBoolean(R.styleable.Lx_saveFormData, true);
        boolean supportMultipleWindows = ta.getBoolean(R.styleable.Lx_supportMultipleWindows, false);
        boolean supportZoom = ta.getBoolean(R.styleable.Lx_supportZoom, true);
        boolean useWideViewPort = ta.getBoolean(R.styleable.Lx_useWideViewPort, true);

        // Every setting is written on each call, so a later applySettings fully replaces earlier
        // values rather than merging with them.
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
        // Listeners are kept and notified in insertion order; adding the same one twice makes it
        // receive each event twice.
        loadListeners.add(listener);
    }

    @Override
    public void loadUrl(String url) {
        //拦截请求判断
        Uri.parse(url);
        // An intercepted URL is dropped silently: no load starts, so no listener sees
        // onLoadStarted.
        if (!isIntercepted()) {
            super.loadUrl(url);
        }
    }
}
