/*
 * When run, offers the program list fragment's listView as a view that can take focus.
 */
package com.selnonex.nbp_client.details.channels;

final class ProgramListFocusRunnable implements Runnable {
	final ProgramListFragment fragment;
	
	ProgramListFocusRunnable(ProgramListFragment programlistfragment) {
		this.fragment = programlistfragment;
	}
	
	@Override
	public final void run() {
		fragment.listView.focusableViewAvailable(fragment.listView);
	}
}
