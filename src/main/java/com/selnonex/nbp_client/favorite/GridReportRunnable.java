/*
 * On a background thread, passes the fragment's current reportData as the query of a report URL to
 * HttpUtil.isReachable. When that returns false, the same data is inserted into the static
 * reportStore.
 */
package com.selnonex.nbp_client.favorite;

import com.selnonex.nbp_client.util.HttpUtil;

final class GridReportRunnable implements Runnable {
    final FavoriteGridFragment fragment;
    GridReportRunnable(FavoriteGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (!HttpUtil.isReachable("http://r.stats.example/report?" + FavoriteGridFragment.reportData))
            FavoriteGridFragment.reportStore.insert(FavoriteGridFragment.reportData);
    }
}
