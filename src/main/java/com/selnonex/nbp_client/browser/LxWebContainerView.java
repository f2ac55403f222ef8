/*
 * Compound view that inflates a layout holding a web view, a progress bar, an error panel and
 * navigation buttons, and wires each button to its own listener class. The web view's load events
 * are routed to a ContainerLoadListener, which switches the panels. Views built from XML also copy
 * the Lx styled attributes onto the web view's settings. Callers open pages with loadUrl and may
 * add their own load listeners alongside the built-in one.
 */
package com.selnonex.nbp_client.browser;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.ResStyles;

public class LxWebContainerView extends RelativeLayout {

    /**
     * Package-private so the listener classes in this package can read and change these views.
     */
    LxWebView webView;
    ProgressBar progressBar;
    ViewGroup errorView;
    private Button reloadButton;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;

    public LxWebContainerView(Context context) {
        super(context);
        initViews();
        bindListeners();
    }

    /**
     * Layout-inflated views go through applyAttributes, which does the same setup as the
     * one-argument constructor and then applies the XML settings.
     */
    public LxWebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public LxWebContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * 设置加载状态监听器
     */
    private void bindListeners() {
        webView.addListener(new ContainerLoadListener(this));
    }

    private void applyAttributes(AttributeSet attrs) {
        // Inflation must come first, because bindListeners and applySettings both use webView,
        // which is null until initViews runs.
        initViews();
        bindListeners();

        // These values from the container's own tag overwrite whatever the inner web view applied
        // from its attributes during inflation, including defaults for attributes left unset.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, ResStyles.Lx);
        webView.applySettings(ta);
        ta.recycle();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_lx_web_container, this);
        webView = (LxWebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorView = (ViewGroup) findViewById(R.id.error_view);
        reloadButton = (Button) findViewById(R.id.reload_button);

        backButton = (ImageView) findViewById(R.id.mini_webview_back);
        backButton.setOnClickListener(new BackClickListener(this));
        forwardButton = (ImageView) findViewById(R.id.mini_webview_forward);
        forwardButton.setOnClickListener(new ForwardClickListener(this));
        refreshButton = (ImageView) findViewById(R.id.mini_webview_refresh);

        reloadButton.setOnClickListener(new ReloadClickListener(this));
        refreshButton.setOnClickListener(new RefreshClickListener(this));
    }

    /**
     * 添加网页加载状态监听器
     */
    public final void addLoadListener(LoadListener listener) {
        webView.addListener(listener);
    }

    /**
     * 打开页面
     */
    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
