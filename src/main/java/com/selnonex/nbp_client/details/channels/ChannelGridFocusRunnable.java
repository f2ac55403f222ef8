package com.selnonex.nbp_client.details.channels;

/**
 * When run, offers the grid fragment's grid view as a view that can take focus.
 */
final class ChannelGridFocusRunnable implements Runnable {
	final ChannelGridFragment fragment;

	ChannelGridFocusRunnable(ChannelGridFragment channelgridfragment) {
		this.fragment = channelgridfragment;
	}

	@Override
	public final void run() {
		fragment.gridView.focusableViewAvailable(fragment.gridView);
	}
}
