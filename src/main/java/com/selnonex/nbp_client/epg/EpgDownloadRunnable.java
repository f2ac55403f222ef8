/*
 * Carries out one download round. It fetches the operator id from the gateway, hands each
 * channel's download to a thread pool, and schedules the next round.
 */
package com.selnonex.nbp_client.epg;

import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.HttpUtil;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class EpgDownloadRunnable implements Runnable {
    final EpgDownloadManager owner;

    EpgDownloadRunnable(EpgDownloadManager downloader) {
        owner = downloader;
    }

    @Override
    public final void run() {
        if (!EpgDownloadManager.stopped) {
        	byte[] bytes = HttpUtil.fetchBytes(EpgDownloadManager.epgUrl, 5000);
        	String operatorId = EpgDownloadManager.parseOperatorId(bytes);

        	// A null id means the gateway file could not be fetched or parsed. The round is
        	// retried after 10 s instead of the full interval.
        	if(operatorId == null) {
				EpgDownloadManager.handler.postDelayed(owner.downloadTask, 10000);
			}else {
				ThreadPoolExecutor threadPool = null;
				LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
				int corePoolSize = 3;
				int maximumPoolSize = 6;
				// A new pool is built each round. Because the queue is unbounded, the pool never
				// grows past its 3 core threads, and extra tasks wait in the queue.
				threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS,
						queue);
				List<String> serviceIdList = ChannelManager.getInstance().getServiceIds();
				
				// When there is no service id list, nothing is scheduled, and no further round
				// runs until start is called again.
				if (null != serviceIdList) {
					boolean isOnline = false;
					// Probes the remote listing server once. The result is passed to every task so
					// that each one skips the remote source when the server is unreachable.
					bytes = HttpUtil.fetchBytes("http://listings.example", 5000);
					if (null != bytes) {
						isOnline = true;
					}else {
						AppLog.warn("EPGDownloadManager", "can not connect epg server.");
					}
					
					for (String serviceId : serviceIdList) {
						threadPool.execute(new EpgDownloadTask(EpgDownloadManager.context, serviceId, isOnline, operatorId));
					}
					// shutdown() lets the queued tasks finish but accepts no new ones, so the
					// pool's threads end after this round's work.
					threadPool.shutdown();
					EpgDownloadManager.handler.postDelayed(owner.downloadTask, EpgDownloadManager.intervalMs);
				}
			}
        }
    }
}
