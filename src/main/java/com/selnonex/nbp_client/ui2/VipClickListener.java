/*
 * When the pay provider is "STV" in any letter case, a click opens a LoginDialog in login-play
 * mode, closable by touching outside, and stores it in MenuFragment.loginDialog. With any other
 * provider, the click does nothing.
 */
package com.selnonex.nbp_client.ui2;

import android.view.View;

import com.selnonex.nbp_client.dialog.LoginDialog;
import com.selnonex.nbp_client.service.PayConfig;

final class VipClickListener implements android.view.View.OnClickListener {

	final MenuFragment menu;

	VipClickListener(MenuFragment menuFragment) {
		menu = menuFragment;
	}

	@Override
	public final void onClick(View view) {
		if (PayConfig.getInstance().getProvider().equalsIgnoreCase("STV")) {
			menu.loginDialog = new LoginDialog(menu.getActivity());
			menu.loginDialog.setLoginPlay();
			menu.loginDialog.setCanceledOnTouchOutside(true);
			menu.loginDialog.show();
		}
	}
}
