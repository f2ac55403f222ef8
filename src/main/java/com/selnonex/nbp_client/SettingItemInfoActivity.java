/*
 * One screen serves two settings, chosen by the "MODE" extra: "decoder" edits PLAY_MODE and
 * "channel" edits CHANNEL_MODE. onCreate loads both stored values and relabels the two radio
 * buttons for the chosen mode. onStart checks the button that matches the stored value and only
 * then attaches SettingItemCheckListener. savePlayMode and saveChannelMode write to preferences
 * only when the value actually changes, and a channel change is also announced on the default
 * EventBus.
 */
package com.selnonex.nbp_client;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.ui2.ChannelMessage;
import com.selnonex.nbp_client.util.Preferences;

import de.greenrobot.event.EventBus;

public class SettingItemInfoActivity extends BaseActivity {

	private TextView titleText;
	private View titleBar;
	private RadioGroup modeGroup;
	private RadioButton firstOption, secondOption;
	String mode;
	int playMode,channelMode;

	/**
	 * Writes only on a real change; for example, with playMode 2, savePlayMode(2) does nothing,
	 * while savePlayMode(1) stores 1 and updates the field.
	 */
	void savePlayMode(int newPlayMode) {
		if (playMode != newPlayMode) {
			new Preferences(getApplication()).putInt("PLAY_MODE", newPlayMode);
			playMode = newPlayMode;
		}
	}

	void saveChannelMode(int newChannelMode) {
		if (channelMode != newChannelMode) {
			new Preferences(getApplication()).putInt("CHANNEL_MODE", newChannelMode);
			channelMode = newChannelMode;
			// Posted only for a real change, after the preference write and the field update.
			EventBus.getDefault().post(ChannelMessage.MSG_CHANNEL_MODE_CHANGE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_item_info);
		titleText = (TextView) findViewById(R.id.tv_head_tab_layout);
		titleBar = findViewById(R.id.title_id_register_activity);
		modeGroup = (RadioGroup) findViewById(R.id.radioGroup);
		firstOption = (RadioButton) findViewById(R.id.cb_select_one);
		secondOption = (RadioButton) findViewById(R.id.cb_select_two);
		// The defaults are PLAY_MODE 2 and CHANNEL_MODE 1, and both select the first option in
		// onStart.
		playMode = new Preferences(getApplicationContext()).getInt("PLAY_MODE", 2);
		channelMode = new Preferences(getApplicationContext()).getInt("CHANNEL_MODE", 1);
		findViewById(R.id.img_back_head_tab_layout).setOnClickListener(new SettingItemCloseListener(this));
		mode = getIntent().getStringExtra("MODE");
		// A missing MODE extra makes this equals call throw; any other value keeps the layout's
		// labels and title.
		if (mode.equals("decoder")) {
			firstOption.setText(getString(R.string.about_playmode_soft));
			secondOption.setText(getString(R.string.about_playmode_hard));
			titleText
					.setText(getString(R.string.about_playmode_info));
		} else if(mode.equals("channel")){
			firstOption.setText(getString(R.string.about_channelMode_list));
			secondOption.setText(getString(R.string.about_channelMode_grid));
			titleText.setText(getString(R.string.about_channelMode_info));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		ThemeConfig currentSkin = ThemeManager.getInstance(
				NbpApp.getAppContext()).getCurrentSkin();
		if (currentSkin != null) {
			if (ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(
					currentSkin) == true) {
				titleBar.setBackgroundColor(currentSkin.getTitleBarColor());
				titleText.setTextColor(currentSkin.getTitleTextColor());
			} else {
				titleBar.setBackgroundColor(getResources().getColor(
						R.color.actionbar_bg));
				titleText.setTextColor(getResources().getColor(R.color.white));
			}

		} else {
			titleBar.setBackgroundColor(getResources().getColor(
					R.color.actionbar_bg));
			titleText.setTextColor(getResources().getColor(R.color.white));
		}
		// The first option stands for playMode 2 in decoder mode and channelMode 1 in channel
		// mode. For example, channel mode with a stored 2 checks the second option.
		if((playMode==2 && mode.equals("decoder"))||
				(channelMode == 1 && mode.equals("channel")))
			firstOption.setChecked(true);
		else
			secondOption.setChecked(true);
		// The listener is attached after the initial setChecked, so the first programmatic check
		// does not reach it.
		modeGroup.setOnCheckedChangeListener(new SettingItemCheckListener(this));
	}
}
