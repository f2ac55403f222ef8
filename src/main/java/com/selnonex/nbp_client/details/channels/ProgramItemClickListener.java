/*
 * Forwards a tap on a program list row to the program list fragment's onListItemClick, passing
 * only the position.
 */
package com.selnonex.nbp_client.details.channels;

import android.view.View;
import android.widget.AdapterView;

final class ProgramItemClickListener implements AdapterView.OnItemClickListener {
	
	final ProgramListFragment fragment;
	
	ProgramItemClickListener(ProgramListFragment programlistfragment) {
		this.fragment = programlistfragment;
	}
	
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		// The row view and id are ignored.
		fragment.onListItemClick(position);
	}
}
