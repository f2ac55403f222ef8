/*
 * Opens AboutActivity from the menu fragment's host activity when clicked, then sets the push-up
 * enter and exit animations, which must follow startActivity to replace the default transition.
 */
package com.selnonex.nbp_client.ui2;

import android.content.Intent;
import android.view.View;

import com.selnonex.nbp_client.AboutActivity;
import com.selnonex.nbp_client.R;

// 关于
final class AboutClickListener implements android.view.View.OnClickListener {

	final MenuFragment menu;

	AboutClickListener(MenuFragment menuFragment) {
		menu = menuFragment;
	}

	@Override
	public final void onClick(View view) {
		final Intent intent = new Intent(menu.getActivity(), AboutActivity.class);
		menu.startActivity(intent);
		menu.getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
}
