package com.selnonex.nbp_client.details.channels;

/**
 * The player's retry timer. While playing (state 3) it runs the channel status watchdog, which
 * posts it again; after a failure (state 1) it asks StateHandler for a restart (102). Any other
 * state ignores it.
 */
final class RetryRunnable implements Runnable
{
	final LivePlayerFragment fragment;

	RetryRunnable(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	@Override
	public final void run()
	{
		if (3 == fragment.authState)
			LivePlayerFragment.checkChannelStatus(fragment);
		else if (1 == fragment.authState)
			new RestartRunnable(fragment).run();
	}
}
