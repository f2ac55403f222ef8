package com.selnonex.nbp_client.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;

import com.selnonex.nbp_client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LxWebContainerViewTest {

    @Test
    public void vodPageLoadsAndButtonsActOnWebView() {
        // Inflated and loaded as BrowserFragment does.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.activity_details_browser_fragment, null);
        LxWebContainerView container = (LxWebContainerView) page.findViewById(R.id.webview_view);
        container.loadUrl("http://vod.example/index.html");

        LxWebView webView = container.webView;
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://vod.example/index.html", shadow.getLastLoadedUrl());
        // The layout's Lx attributes reach the settings; the others keep their defaults.
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getDatabaseEnabled());
        assertTrue(settings.supportZoom());

        // A failed load shows the error panel; its reload button reloads, and a good load shows the page.
        shadow.getWebViewClient().onPageStarted(webView, "http://vod.example/index.html", null);
        assertEquals(View.VISIBLE, container.progressBar.getVisibility());
        shadow.getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://vod.example/index.html");
        shadow.getWebViewClient().onPageFinished(webView, "http://vod.example/index.html");
        assertEquals(View.VISIBLE, container.errorView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        page.findViewById(R.id.reload_button).performClick();
        shadow.getWebViewClient().onPageStarted(webView, "http://vod.example/index.html", null);
        shadow.getWebViewClient().onPageFinished(webView, "http://vod.example/index.html");
        assertEquals(View.GONE, container.errorView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        shadow.pushEntryToHistory("http://vod.example/index.html");
        shadow.pushEntryToHistory("http://vod.example/list.html");
        page.findViewById(R.id.mini_webview_back).performClick();
        page.findViewById(R.id.mini_webview_forward).performClick();
        page.findViewById(R.id.mini_webview_refresh).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(2, shadow.getReloadInvocations());
    }
}
