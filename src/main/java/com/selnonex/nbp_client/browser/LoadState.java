/*
 * Integer codes for a web page's load progress: idle, loading, failed.
 */
package com.selnonex.nbp_client.browser;

/**
 * 网页加载状态
 */
final class LoadState {
    static final int IDLE = 0;
    static final int LOADING = 1;
    static final int FAILED = 2;
}
