package com.selnonex.nbp_client;

import com.selnonex.nbp_client.service.PurchasedListRequest;

/**
 * Runs the order query off the calling thread. The result comes back through SearchResultHandler.
 */
final class SearchThread extends Thread {
    final PurchasedListRequest searchApi;
    final String keyword;
    final HavePurchasedActivity havePurchasedActivity;

    SearchThread(HavePurchasedActivity activity, String keyword, PurchasedListRequest api) {
        havePurchasedActivity = activity;
        this.keyword = keyword;
        this.searchApi = api;
    }

    @Override
    public final void run() {
        // A null or empty keyword sends no query, so no result message is posted.
        if (keyword != null && !keyword.isEmpty())
            searchApi.queryPurchased(keyword, new SearchResultHandler(this));
    }
}
