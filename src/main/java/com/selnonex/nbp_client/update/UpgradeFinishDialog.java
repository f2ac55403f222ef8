/*
 * Dialog shown once an update is downloaded, asking whether to install it. Install calls
 * UpgradeManager.installApk and then dismisses; cancel only dismisses. The buttons are looked up
 * and wired in onCreate, after setContentView, because findViewById needs the layout in place.
 */
package com.selnonex.nbp_client.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selnonex.nbp_client.R;

public final class UpgradeFinishDialog extends Dialog implements android.view.View.OnClickListener {
	private Button cancelButton;
	private Context context;
	private UpgradeManager listener;
	private Button updateButton;

	public UpgradeFinishDialog(Context context, UpgradeManager updateManager) {
		super(context);
		this.context = context;
		listener = updateManager;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.player_upgrade_download_finish_btn_cancel:
			dismiss();
			break;
		case R.id.player_upgrade_download_finish_btn_updrade:
			listener.installApk();
			dismiss();
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_upgrade_download_finish);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		cancelButton = (Button) findViewById(R.id.player_upgrade_download_finish_btn_cancel);
		updateButton = (Button) findViewById(R.id.player_upgrade_download_finish_btn_updrade);
		cancelButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
	}
}
