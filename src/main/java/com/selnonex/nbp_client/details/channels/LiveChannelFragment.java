/*
 * Gates the live channel screen on loading by supplying content, error, empty and progress views
 * and switching between them as LoadStatus and GatewayMessage events arrive between onStart and
 * onStop. Loading is requested by posting LoadStatus.STAR. A SUCCESS swaps in ChannelsFragment and
 * LivePlayerFragment once, while ERROR, EMPTY or UPDATE shows its message in the error view with
 * the button rebound. Showing the fragment again after a gateway probe resets the swap guard and
 * posts a gateway mode change.
 */
package com.selnonex.nbp_client.details.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.ui2.FragmentSwitcher;
import com.selnonex.nbp_client.ui2.GatewayMessage;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.ui2.StateFragment;
import com.selnonex.nbp_client.util.AppLog;

import de.greenrobot.event.EventBus;

public class LiveChannelFragment extends StateFragment {
	private RelativeLayout playLayout;
	private TextView errorText;
	private Button reloadButton;
	private String logTag = "LiveChannelFragment";
	/**
	 * Keeps SUCCESS from swapping the fragments more than once; only onHiddenChanged clears it.
	 */
	private boolean hasNavigated = false;
	
	/**
	 * errorText is set only in createErrorView, so that view must exist before this is called.
	 */
	private void showError(String errorMsg) {
		errorText.setText(errorMsg);
		showError();
	}
	

	@Override
	public final View createContentView(LayoutInflater inflater) {
		View contentView = inflater.inflate(
				R.layout.activity_details_live_channel, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		
		playLayout = (RelativeLayout)contentView.findViewById(R.id.activity_details_play_layout_once);
		// The play area's height is three quarters of the display width, giving a 4:3 box: a
		// 1080-pixel width gives 810.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width * 3 / 4);
		playLayout.setLayoutParams(layoutParams);
		
		return contentView;
	}



	@Override
	public final View createErrorView(LayoutInflater inflater) {
		View errorView = inflater.inflate(R.layout.sample_custom_error, null);
		reloadButton = (Button) errorView.findViewById(R.id.btnReload);
		reloadButton.setOnClickListener(new RetryClickListener(this));
		errorText = (TextView) errorView.findViewById(R.id.tv_error_message);
		return errorView;
	}

	@Override
	public final View createEmptyView(LayoutInflater inflater) {
		View emptyView = inflater.inflate(R.layout.sample_custom_empty, null);
		return emptyView;
	}

	@Override
	public final View createProgressView(LayoutInflater inflater) {
		View progressView = inflater
				.inflate(R.layout.sample_custom_progress, null);
		return progressView;
	}

	/**
	 * Shows the progress view and posts STAR to start loading again.
	 */
	public final void reload() {
		showProgress();
		EventBus.getDefault().post(LoadStatus.STAR);
	}

	public void onEventMainThread(LoadStatus status) {
		if (status.equals(LoadStatus.ERROR)) {
			showError(status.message);
			reloadButton.setOnClickListener(new RetryClickListener(this));
		}
		// UPDATE reuses the error view but rebinds the button to an upgrade check; ERROR and
		// EMPTY bind it back to the retry.
		if (status.equals(LoadStatus.UPDATE)) {
			showError(status.message);
			reloadButton.setOnClickListener(new UpgradeClickListener(this));
		}

		if (status.equals(LoadStatus.SUCCESS)) {
			AppLog.debug(logTag, "goPlayerActivityAndFinished");
			showContent();
			if (!hasNavigated){
				// Tries replacing first; if that throws for any reason, the fragments are added
				// instead.
				try {
					FragmentSwitcher.replaceFragment(getActivity(), ChannelsFragment.class, R.id.activity_details_detail_layout, "activity_details_detail_layout");
					FragmentSwitcher.replaceFragment(getActivity(), LivePlayerFragment.class, R.id.activity_details_play_layout, "activity_details_play_layout");
				} catch (Exception e) {
					FragmentSwitcher.addFragment(getActivity(), ChannelsFragment.class, R.id.activity_details_detail_layout, "activity_details_detail_layout");
					FragmentSwitcher.addFragment(getActivity(), LivePlayerFragment.class, R.id.activity_details_play_layout, "activity_details_play_layout");
				}
				// Set even when the add fallback ran.
				hasNavigated = true;
			}
		}
		if (status.equals(LoadStatus.EMPTY)) {
			showError(status.message);
			reloadButton.setOnClickListener(new RetryClickListener(this));
		}
	}

	public void onEventMainThread(GatewayMessage state) {
		// A finished gateway setting restarts loading in the same way reload does.
		if (state.equals(GatewayMessage.MSG_SETTING_GATEWAY_FINISHED)) {
			showProgress();
			EventBus.getDefault().post(LoadStatus.STAR);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when shown again after a probe: clearing the probe flag makes this happen once
		// per probe, and resetting hasNavigated lets the next SUCCESS swap the fragments again.
		if (!hidden && GatewaySettings.getInstance().isHasProbed()) {
			showProgress();
			hasNavigated = false;
			GatewaySettings.getInstance().setHasProbed(false);
			EventBus.getDefault().post(GatewayMessage.MSG_GATEWAY_MODE_CHANGE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop limit event delivery to the started state.
		EventBus.getDefault().register(this);
		// Requires a MainActivity host. Not ready means reload; ready means show the content view
		// and wait for events.
		if (!((MainActivity)getActivity()).isGatewayReady()) {
			reload();
		}
		else
			showContent();
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
}
