/*
 * Receives the message posted after a finished download and, for what 1, starts a new thread that
 * runs PackageExtractTask on the path carried in obj, so extraction stays off the handler's
 * thread; other what values are ignored.
 */
package com.selnonex.nbp_client.ad;

import android.os.Handler;
import android.os.Message;

/**
 * AdDataManager 中的下载完成后，执行素材包解压及解析动作的handler
 * 收到下载完成消息则在新线程中处理下载的素材包
 */
final class DownloadHandler extends Handler {
    final AdDataManager manager;

    DownloadHandler(AdDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            String path = (String) msg.obj;
            Thread task = new Thread(new PackageExtractTask(this, path));
            task.start();
            break;
        }

    }
}
