/*
 * Close-button action for the state 2 alert; it dismisses whatever dialog owner.alertDialog holds
 * at click time.
 */
package com.selnonex.nbp_client.update;

import android.view.View;

final class LatestVersionDismissListener implements View.OnClickListener {
	final UpgradeManager owner;

	LatestVersionDismissListener(UpgradeManager upgradeManager) {
		this.owner = upgradeManager;
	}

	public final void onClick(View v) {
        owner.alertDialog.dismiss();
	}
}
