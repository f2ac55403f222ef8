package com.selnonex.nbp_client.details.channels;

import com.selnonex.nbp_client.util.HttpUtil;

final class ReportRunnable
implements Runnable
{
	final LivePlayerFragment fragment;

	ReportRunnable(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	/**
	 * If the report URL is not reachable, watchReport is stored through ciaDao instead of being
	 * dropped; ReportUploadTask sends it again later.
	 */
	@Override
	public final void run()
	{
		if (!HttpUtil.isReachable("http://r.stats.example/report?" + fragment.watchReport))
		{
			fragment.ciaDao.insert(fragment.watchReport);
		}
	}
}
