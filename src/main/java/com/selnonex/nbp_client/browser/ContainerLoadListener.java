/*
 * Drives the container's panels from load events. The progress bar shows while loading, and the
 * error view replaces the page and bar on failure. The page is revealed once loading finishes or
 * progress passes 80 percent.
 */
package com.selnonex.nbp_client.browser;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class ContainerLoadListener implements LoadListener {
    final LxWebContainerView container;

    ContainerLoadListener(LxWebContainerView container) {
        this.container = container;
    }

    @Override
    public final void onLoadError() {
        this.container.progressBar.setVisibility(View.GONE);
        this.container.webView.setVisibility(View.GONE);
        this.container.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadFinished() {
        // This is a one-second fade from opaque to clear; onLoadStarted clears it, so the next
        // load shows the bar at full opacity again.
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(1000L);
        this.container.progressBar.startAnimation(animation);
        this.container.progressBar.setVisibility(View.GONE);
        this.container.webView.setVisibility(View.VISIBLE);
        this.container.errorView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadStarted() {
        this.container.progressBar.clearAnimation();
        this.container.progressBar.setVisibility(View.VISIBLE);
        this.container.errorView.setVisibility(View.GONE);
    }

    @Override
    public final void onProgress(int progress) {
        // Reveals the page early: progress 81 shows it but 80 does not. After an error this is
        // also what brings the hidden web view back, since onLoadStarted leaves it GONE.
        if ((this.container.webView.getVisibility() != View.VISIBLE)
                && (progress > 80)) {
            this.container.webView.setVisibility(View.VISIBLE);
        }
        this.container.progressBar.setProgress(progress);
    }
}
