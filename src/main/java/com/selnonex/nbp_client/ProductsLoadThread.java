/*
 * Runs the product request on its own thread rather than the UI thread. The result comes back
 * through ProductsLoadCallback.
 */
package com.selnonex.nbp_client;

final class ProductsLoadThread extends Thread {
    final ProductsDisplayActivity activity;

    ProductsLoadThread(ProductsDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.productRequest.requestProducts(new ProductsLoadCallback(this));
    }
}
