/*
 * Opens UserFeedBackActivity from the menu fragment's host activity when clicked, then sets the
 * push-up enter and exit animations, which must follow startActivity to replace the default
 * transition.
 */
package com.selnonex.nbp_client.ui2;

import android.content.Intent;
import android.view.View;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.UserFeedBackActivity;

// 用户反馈
final class FeedbackClickListener implements android.view.View.OnClickListener {

	final MenuFragment menu;

	FeedbackClickListener(MenuFragment menuFragment) {
		menu = menuFragment;
	}

	@Override
	public final void onClick(View v) {
		final Intent intent = new Intent(menu.getActivity(), UserFeedBackActivity.class);
		menu.startActivity(intent);
		menu.getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
}
