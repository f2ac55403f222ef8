/*
 * Dismisses an update dialog when the back key is released and consumes that event. Any other key,
 * and the back press itself, returns false so the dialog handles it normally.
 */
package com.selnonex.nbp_client.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyDismissListener implements DialogInterface.OnKeyListener {
	final UpgradeManager owner;

	KeyDismissListener(UpgradeManager upgradeManager) {
		this.owner = upgradeManager;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}
