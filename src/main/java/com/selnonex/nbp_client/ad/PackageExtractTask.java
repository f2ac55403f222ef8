/*
 * Runs on its own thread after a package download: extracts the tar.gz at path, parses the
 * schedule, notifies the manager's listener if one is set, and then deletes the package file. A
 * failure in either step stops the chain and leaves the file in place.
 */
package com.selnonex.nbp_client.ad;

import java.io.File;

/**
 * 解压素材包
 * 素材包下载完成后，通过DownloadHandler调用
 */
final class PackageExtractTask implements Runnable {
    final DownloadHandler handler;
    final String path;

    PackageExtractTask(DownloadHandler handler, String path) {
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void run() {
        // 解压素材包，并解析素材包中的描述文件
        if (AdDataManager.extractTarGz(this.path)) {
            if (handler.manager.parseSchedule() == true) {
                if (handler.manager.listener != null)
                    handler.manager.listener.onFinished();
                AdDataManager.deleteFile(new File(this.path), false);
            }
        }
    }

}
