/*
 * Checks that BrowserFragment loads the VOD page whose location the gateway publishes, applies the
 * layout's WebView settings, and wires its error panel and navigation buttons to the WebView. The
 * location is fetched through AppUpdateInfo.refresh while the gateway runs; the fragment is then
 * added to a bare FragmentActivity and driven through the shadow's WebViewClient and button
 * clicks, whose effects are read back from view visibility and the shadow's invocation counts.
 */
package com.selnonex.nbp_client.detailbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnonex.nbp_client.AppHarness;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.update2.AppUpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    @Test
    public void vodPageLoadsGatewayUrlAndButtonsActOnWebView() throws Exception {
        Gateway gateway = new Gateway();
        gateway.start();
        try {
            // The gateway names the page in its x-app.xml; MainHandler refreshes AppUpdateInfo once it is known.
            AppHarness.useGateway(gateway);
            // Runs while the gateway is up; the fragment below is built after it stops and still
            // expects the gateway's page URL.
            AppUpdateInfo.getInstance().refresh();
        } finally {
            GatewaySettings.getInstance().setGatewayModeAuto(true);
            gateway.stop();
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BrowserFragment()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        String url = "http://" + gateway.host() + ":" + gateway.port() + "/vod/index.html";
        // The shadow records the loaded URL without fetching it, so the stopped gateway does not
        // matter here.
        assertEquals(url, shadow.getLastLoadedUrl());
        // The layout's Lx attributes reach the settings; the others keep their defaults.
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getDatabaseEnabled());
        assertTrue(settings.supportZoom());

        // A failed load shows the error panel; its reload button reloads, and a good load shows the page.
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", url);
        // The error reported before onPageFinished is what makes this finish show the error panel
        // instead of the page.
        client.onPageFinished(webView, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        activity.findViewById(R.id.reload_button).performClick();
        // The reload is followed by an error-free start and finish, which brings the page back.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory("http://" + gateway.host() + ":" + gateway.port() + "/vod/list.html");
        activity.findViewById(R.id.mini_webview_back).performClick();
        activity.findViewById(R.id.mini_webview_forward).performClick();
        activity.findViewById(R.id.mini_webview_refresh).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        // Two reloads: one from the error panel's reload button and one from the refresh button.
        assertEquals(2, shadow.getReloadInvocations());
    }
}
