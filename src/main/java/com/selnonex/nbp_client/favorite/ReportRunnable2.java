package com.selnonex.nbp_client.favorite;

import com.selnonex.nbp_client.util.HttpUtil;

/**
 * Sends the latest report packet off the main thread.
 */
final class ReportRunnable2 implements Runnable {
    final FavoriteFragment2 fragment;
    ReportRunnable2(FavoriteFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        String sp = "http://r.stats.example/report?";
        String url = sp + FavoriteFragment2.reportData;
        boolean flag = HttpUtil.isReachable(url);
        // When the URL cannot be reached, the packet is kept in reportStore.
        if (!flag)
            FavoriteFragment2.reportStore.insert(FavoriteFragment2.reportData);
    }
}
