/*
 * Click handler for the reload button; reloads the container's current page whenever the web view
 * exists, the same as the refresh icon.
 */
package com.selnonex.nbp_client.browser;

import android.view.View;

final class ReloadClickListener
        implements View.OnClickListener {
    final LxWebContainerView container;

    ReloadClickListener(LxWebContainerView container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        if (this.container.webView != null)
            this.container.webView.reload();
    }
}
