/*
 * When run, posts message 102 to the fragment's messageHandler, moving the request onto that
 * handler's thread.
 */
package com.selnonex.nbp_client.details.channels;

final class RestartRunnable
implements Runnable
{
	final LivePlayerFragment fragment;

	RestartRunnable(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	@Override
	public final void run()
	{
		fragment.messageHandler.sendEmptyMessage(102);
	}
}
