package com.selnonex.nbp_client.details.channels;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards only the clicked position to the program grid fragment.
 */
final class ProgramItemClickListener implements AdapterView.OnItemClickListener {
	
	final ProgramGridFragment fragment;
	
	ProgramItemClickListener(ProgramGridFragment programgridfragment) {
		this.fragment = programgridfragment;
	}
	
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		fragment.onListItemClick(i);
	}
}
