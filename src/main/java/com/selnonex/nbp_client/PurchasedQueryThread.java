package com.selnonex.nbp_client;

import com.selnonex.nbp_client.service.PurchasedListRequest;

/**
 * Runs the order query off the calling thread. The result comes back through
 * PurchasedQueryListener.
 */
final class PurchasedQueryThread extends Thread {
    final PurchasedListRequest request;
    final String account;
    final HavePurchasedActivity havePurchasedActivity;

    PurchasedQueryThread(HavePurchasedActivity activity, String account, PurchasedListRequest request) {
        havePurchasedActivity = activity;
        this.account = account;
        this.request = request;
    }

    @Override
    public final void run() {
        // A null or empty account sends no query, so no result message is posted.
        if (account != null && !account.isEmpty())
            request.queryPurchased(account, new PurchasedQueryListener(this));
    }
}
