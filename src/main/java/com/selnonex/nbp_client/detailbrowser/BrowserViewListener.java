/*
 * Receives load callbacks from the browser fragment's web container. Each of the four callbacks
 * has an empty body, so load events trigger no action; the fragment reference is only stored.
 */
package com.selnonex.nbp_client.detailbrowser;

import com.selnonex.nbp_client.browser.LoadListener;

final class BrowserViewListener implements LoadListener {
    final BrowserFragment fragment;
    BrowserViewListener(BrowserFragment frag) {
        fragment = frag;
    }
    @Override
    public final void onLoadStarted() {
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void onLoadError() {
    }
    @Override
    public final void onLoadFinished() {
    }
}
