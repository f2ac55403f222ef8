/*
 * Click handler for the forward button; moves the container's web view one history entry forward
 * whenever the view exists.
 */
package com.selnonex.nbp_client.browser;

import android.view.View;

final class ForwardClickListener
        implements View.OnClickListener {
    final LxWebContainerView container;

    ForwardClickListener(LxWebContainerView container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        if (this.container.webView != null)
            this.container.webView.goForward();
    }
}
