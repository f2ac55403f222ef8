/*
 * When the product popup closes, restores the host activity's window alpha to 1.0, undoing the 0.7
 * dimming that PopupOpenListener applies; the adapter's context must be an Activity for the cast.
 */
package com.selnonex.nbp_client.ui;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ProductAdapter adapter;

	PopupDismissListener(ProductAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = ((Activity) this.adapter.context).getWindow().getAttributes();
		params.alpha = 1.0f;
		((Activity) this.adapter.context).getWindow().setAttributes(params);

	}
}
