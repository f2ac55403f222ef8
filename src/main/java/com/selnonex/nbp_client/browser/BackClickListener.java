/*
 * Click handler for the back button: moves the container's web view one page back, and does
 * nothing when there is no view or no earlier page.
 */
package com.selnonex.nbp_client.browser;

import android.view.View;

final class BackClickListener
        implements View.OnClickListener {
    final LxWebContainerView container;

    BackClickListener(LxWebContainerView container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        if ((this.container.webView != null)
                && (this.container.webView.canGoBack()))
            this.container.webView.goBack();
    }
}
