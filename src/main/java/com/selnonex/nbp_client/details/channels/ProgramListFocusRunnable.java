package com.selnonex.nbp_client.details.channels;

/**
 * When run, offers the program grid's list view as a view that can take focus.
 */
final class ProgramListFocusRunnable implements Runnable {
	final ProgramGridFragment fragment;
	
	ProgramListFocusRunnable(ProgramGridFragment programgridfragment) {
		this.fragment = programgridfragment;
	}
	
	@Override
	public final void run() {
		fragment.listView.focusableViewAvailable(fragment.listView);
	}
}
