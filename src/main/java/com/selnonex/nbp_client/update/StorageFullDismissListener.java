/*
 * Close-button action for the state 3 alert; it dismisses whatever dialog owner.alertDialog holds
 * at click time.
 */
package com.selnonex.nbp_client.update;

import android.view.View;

final class StorageFullDismissListener implements View.OnClickListener {
	final UpgradeManager owner;

	StorageFullDismissListener(UpgradeManager upgradeManager) {
		this.owner = upgradeManager;
	}

	public final void onClick(View v) {
        owner.alertDialog.dismiss();
	}
}
