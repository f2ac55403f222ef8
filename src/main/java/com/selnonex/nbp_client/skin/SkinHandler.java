/*
 * Handles ThemeManager's two skin-download messages on the handler's thread. Message 1 carries the
 * downloaded archive path and hands unpacking to DownloadCheckTask on a new thread. Message 2 is
 * the delayed 15-second timeout: it removes the download, reports failure and frees the
 * downloading flag for the next download.
 */
package com.selnonex.nbp_client.skin;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.ui2.SkinDownloadResult;

import de.greenrobot.event.EventBus;

/**
 * Handler.
 * @ClassName: SkinHandler
 */
final class SkinHandler extends Handler
{

	/**
	 * ThemeManager实例.
	 */
	final ThemeManager themeManager;

	/**
	 * 构造方法.
	 */
	SkinHandler(ThemeManager themeManager)
	{
		this.themeManager = themeManager;
	}

	/**
	 * 响应消息.
	 */
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				// Unpacking does file work, so it runs off this handler's thread.
				new Thread(new DownloadCheckTask(this, (String) msg.obj)).start();
				break;
			case 2:
				// 下载取消.
				this.themeManager.downloadManager.remove(new long[] { this.themeManager.downloadId });
				// 提示皮肤下载失败.
				EventBus.getDefault().post(SkinDownloadResult.SKIN_DOWN_FAILED);
				ThemeManager.downloading = false;

				break;
		}
	}
}
