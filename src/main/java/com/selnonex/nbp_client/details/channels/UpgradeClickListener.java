/*
 * Clicking the button while it is bound for an UPDATE status starts an UpgradeManager check with
 * argument 1, using the fragment's activity.
 */
package com.selnonex.nbp_client.details.channels;

import android.view.View;

import com.selnonex.nbp_client.update.UpgradeManager;

final class UpgradeClickListener implements View.OnClickListener {
	final LiveChannelFragment fragment;

	UpgradeClickListener(LiveChannelFragment livechannelfragment) {
		this.fragment = livechannelfragment;
	}

	@Override
	public final void onClick(View view) {
		(new UpgradeManager(fragment.getActivity())).startCheck(1);
	}
}
