/*
 * Forwards each tap on a channel grid cell to the grid fragment's onListItemClick, passing only
 * the position.
 */
package com.selnonex.nbp_client.details.channels;

import android.view.View;
import android.widget.AdapterView;

final class ChannelGridItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelGridFragment fragment;

	ChannelGridItemClickListener(ChannelGridFragment channelgridfragment) {
		this.fragment = channelgridfragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		// The row view and id are dropped; the fragment resolves the item from the position alone.
		fragment.onListItemClick(position);
	}
}
