/*
 * Click handler for the refresh icon; reloads the container's current page whenever the web view
 * exists.
 */
package com.selnonex.nbp_client.browser;

import android.view.View;

final class RefreshClickListener
        implements View.OnClickListener {
    final LxWebContainerView container;

    RefreshClickListener(LxWebContainerView container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        if (this.container.webView != null)
            this.container.webView.reload();
    }
}
