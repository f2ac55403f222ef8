package com.selnonex.nbp_client.favorite;

import com.selnonex.nbp_client.util.HttpUtil;

/**
 * Sends the latest report packet off the main thread.
 */
final class GridReportRunnable implements Runnable {
    final FavoriteGridFragment fragment;
    GridReportRunnable(FavoriteGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        String sp = "http://r.stats.example/report?";
        String url = sp + FavoriteGridFragment.reportData;
        boolean flag = HttpUtil.isReachable(url);
        // When the URL cannot be reached, the packet is kept in reportStore.
        if (!flag)
            FavoriteGridFragment.reportStore.insert(FavoriteGridFragment.reportData);
    }
}
