/*
 * Clicking the error view's reload button calls LiveChannelFragment.reload, which shows progress
 * and posts LoadStatus.STAR.
 */
package com.selnonex.nbp_client.details.channels;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final LiveChannelFragment fragment;

	RetryClickListener(LiveChannelFragment livechannelfragment) {
		this.fragment = livechannelfragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.reload();
	}
}
