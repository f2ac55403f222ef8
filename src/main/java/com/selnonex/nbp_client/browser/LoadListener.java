package com.selnonex.nbp_client.browser;

/**
 * 网页加载监听器
 */
public interface LoadListener {
    /**
     * 加载出错
     */
    void onLoadError();

    /**
     * 加载完成
     */
    void onLoadFinished();

    /**
     * 开始加载
     */
    void onLoadStarted();

    /**
     * 加载中
     */
    void onProgress(int progress);
}
