/*
 * Background job that SkinHandler starts on a new thread when a skin download finishes. It unpacks
 * the archive into the archive's own directory; on success it reloads the installed skins before
 * posting SKIN_DOWN_SUCCESS, and on any unpack failure it posts SKIN_DOWN_FAILED.
 */
package com.selnonex.nbp_client.skin;

import com.selnonex.nbp_client.ui2.SkinDownloadResult;

import de.greenrobot.event.EventBus;

/**
 * 下载检测.
 * @ClassName: DownloadCheckTask
 */
final class DownloadCheckTask implements Runnable
{

	/**
	 * 下载的皮肤压缩包路径.
	 */
	final String archivePath;

	/**
	 * Handler.
	 */
	final SkinHandler handler;

	/**
	 * 构造方法.
	 * @param archivePath ， 下载的皮肤压缩包路径
	 */
	DownloadCheckTask(SkinHandler handler, String archivePath)
	{
		this.handler = handler;
		this.archivePath = archivePath;
	}

	/**
	 * 任务执行.
	 */
	public final void run()
	{
		if (ThemeManager.unzipSkin(this.archivePath))
		{
			// Reloading before posting means subscribers that react to success already see the new
			// skin in the list.
			this.handler.themeManager.loadSkins();
			EventBus.getDefault().post(SkinDownloadResult.SKIN_DOWN_SUCCESS);
		}
		else
		{
			EventBus.getDefault().post(SkinDownloadResult.SKIN_DOWN_FAILED);
		}
	}
}
