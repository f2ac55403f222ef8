/*
 * Dialog offering an available update. It shows the version and the package size, each appended to
 * a string resource, along with two buttons. Update calls UpgradeManager.startDownload and then
 * dismisses; cancel only dismisses. setUpgradeInfo must be called before the dialog is first
 * shown, since onCreate reads version and size once, and unset values print as null.
 */
package com.selnonex.nbp_client.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnonex.nbp_client.R;

public final class UpgradeDialog extends Dialog implements android.view.View.OnClickListener {
	private Button cancelButton;
	private Context context;
	private boolean showSuggest;
	private String size;
	private TextView sizeText;
	private TextView suggestText;
	private Button updateButton;
	private UpgradeManager listener;
	private String version;
	private TextView versionText;

	public UpgradeDialog(Context context, UpgradeManager updateManager) {
		super(context);
		this.context = context;
		listener = updateManager;
	}

	public final void setUpgradeInfo(String version, String size) {
		this.version = version;
		this.size = size;
		// Nothing in this class sets showSuggest to true, so the suggestion text stays hidden.
		showSuggest = false;
	}

	@Override
	public final void onClick(View view) {
		// The default branch is listed first, but only ids with no matching case reach it, and
		// those views do nothing.
		switch (view.getId()) {
		default:
			break;
		case R.id.player_upgrade_btn_cancel:
			dismiss();
			break;
		case R.id.player_upgrade_btn_updrade:
			listener.startDownload();
			dismiss();
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_upgrade);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		versionText = (TextView) findViewById(R.id.player_upgrade_version);
		sizeText = (TextView) findViewById(R.id.player_upgrade_totalsize);
		suggestText = (TextView) findViewById(R.id.player_upgrade_suggest);
		cancelButton = (Button) findViewById(R.id.player_upgrade_btn_cancel);
		updateButton = (Button) findViewById(R.id.player_upgrade_btn_updrade);
		versionText.setText(getContext().getString(R.string.upgrade_version)
				+ version);
		sizeText.setText(getContext().getString(R.string.upgrade__package_size)
				+ size);
		if (showSuggest)
			suggestText.setVisibility(View.VISIBLE);
		else
			suggestText.setVisibility(View.GONE);
		cancelButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
	}
}
