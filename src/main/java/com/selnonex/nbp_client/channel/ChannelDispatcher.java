/*
 * Retry listener owned by ChannelManager: it queues a fresh cover fetch for a failed channel on
 * the manager's executor.
 */
package com.selnonex.nbp_client.channel;

final class ChannelDispatcher implements ChannelListener {
	final ChannelManager manager;

	ChannelDispatcher(ChannelManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void retry(Channel channel) {
		// The new task has no listener, so a second failure is dropped and each channel gets at
		// most one retry.
		ChannelFetchTask task = new ChannelFetchTask(channel);
		manager.executor.execute(task);
	}

}
