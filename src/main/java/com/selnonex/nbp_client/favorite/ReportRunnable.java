package com.selnonex.nbp_client.favorite;

import com.selnonex.nbp_client.util.HttpUtil;

/**
 * Sends the static reportPayload built by FavoriteFragment.onItemClick.
 */
final class ReportRunnable implements Runnable {

    final FavoriteFragment fragment;

    ReportRunnable(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // keep the payload for a later retry when the report fails
        if (!HttpUtil.isReachable("http://r.stats.example/report?" + FavoriteFragment.reportPayload)) {
            // reporter is assigned before this thread starts.
            FavoriteFragment.reporter.insert(FavoriteFragment.reportPayload);
        }
    }
}
