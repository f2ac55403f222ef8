/*
 * Settings screen for gateway discovery and playback options, backed by the GatewaySettings
 * singleton. Switch rows are built from those settings and toggles write straight back. Changing
 * discovery mode rebuilds the rows and shows or hides the manual IP and port fields. Typed IP and
 * port are committed only when a MenuOpenedEvent arrives, which EventBus delivers between onResume
 * and onPause. A QR scan started with request code 2 fills those fields in onActivityResult.
 */
package com.selnonex.nbp_client.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.ui.SwitchListAdapter;
import com.selnonex.nbp_client.ui2.MenuOpenedEvent;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.KeyboardUtil;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;
import com.selnonex.nbp_client.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener
{
	/**
	 * SettingInfo rows handed to the adapter; buildSettingItems refills this same list in place.
	 */
	private List settingItems = new ArrayList();
	private NoScrollListView aboutList;
	private SwitchListAdapter adapter;
	private RelativeLayout decoderLayout;
	private RelativeLayout channelLayout;
	private TextView decoderDetail;
	private TextView channelDetail;
	
	private LinearLayout manualGatewayLayout;
	private EditText gatewayIpEdit;
	private EditText gatewayPortEdit;
		
	private boolean discoveryAuto = true;
	private String inputIp;
	private String inputPort;
	
	/**
	 * Package-private so CaptureClickListener can set it before starting the scan activity.
	 */
	int requestCode;

	private int playMode;
	private int channelMode;

	private Context context;

	/**
	 * Each switch is recognised by its tag, compared with the string resources buildSettingItems
	 * uses as row titles; a tag matching neither does nothing.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		String tag=(String) buttonView.getTag();
		if (tag.equals(getString(R.string.about_gatewayDiscoveyMode_info)))
		{
			discoveryAuto = isChecked;
			GatewaySettings.getInstance().setGatewayModeAuto(discoveryAuto);
			GatewaySettings.getInstance().setHasProbed(true);
			// The row count depends on the mode (two rows in auto, one in manual), so the list is
			// rebuilt and a new adapter set instead of updating one row.
			buildSettingItems();
			adapter = new SwitchListAdapter(getActivity(), settingItems, this);
			aboutList.setAdapter(adapter);
			
			if(discoveryAuto)
			{
				manualGatewayLayout.setVisibility(View.INVISIBLE);
			}
			else
			{
				manualGatewayLayout.setVisibility(View.VISIBLE);
			}
			
			// Here isChecked equals discoveryAuto, so the keyboard is hidden only while the manual
			// fields are being hidden; a NullPointerException from this is swallowed so the toggle
			// still finishes.
			if(isChecked)
			{
				try
				{
					KeyboardUtil.hideKeyboard(getView());
				}
				catch(NullPointerException npe)
				{
				
				}
			}
		}
		else if(tag.equals(getString(R.string.save_gateway_info)))
		{
			// This switch does not change the list's shape, so only the setting is stored.
			GatewaySettings.getInstance().setSaveGatewayInfo(isChecked);
		}
	}

	// EventBus callback: stores the manually entered gateway address when it changed
	public void onEventMainThread(MenuOpenedEvent event)
	{
		try
		{
			// The keyboard goes away first; a NullPointerException here is ignored so the save
			// below still runs.
			KeyboardUtil.hideKeyboard(getView());
		}
		catch(NullPointerException npe)
		{
			
		}
		
		if(!GatewaySettings.getInstance().isGatewayModeAuto())
		{
			
			inputIp=gatewayIpEdit.getText().toString();
			inputPort=gatewayPortEdit.getText().toString();
			
			// Normalises the field text to a non-null string before the comparison below.
			if(inputIp==null||inputIp.length()==0)
			{
				inputIp="";
			}
			if(inputPort==null||inputPort.length()==0)
			{
				inputPort="";
			}
			if((!inputIp.equals(GatewaySettings.getInstance().getManualGatewayIp()))
			||(ByteUtils.parseLeadingInt(inputPort)!=GatewaySettings.getInstance().getManualGatewayPort()))
			{
				GatewaySettings.getInstance().setManualGatewayIp(inputIp);
				GatewaySettings.getInstance().setManualGatewayPort(ByteUtils.parseLeadingInt(inputPort));
				GatewaySettings.getInstance().setGatewayModeAuto(discoveryAuto);
				GatewaySettings.getInstance().setHasProbed(true);		
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A null Intent leaves both fields unchanged.
		if(data!=null)
		{
			String addr = data.getStringExtra("address");
			String port=data.getStringExtra("port");
			
			switch(requestCode)
			{
				// Code 2 comes from CaptureClickListener; other codes are not handled.
				case 2:
				// Only the port is checked for digits; the address goes into its field as
				// received, and a rejected result changes neither field.
				if(TextUtils.isDigitsOnly(port))
				{
					gatewayIpEdit.setText(addr);
					gatewayPortEdit.setText(port);
				}
				else
				{
					ToastUtil.show(context.getString(R.string.qr_code_format_error));
				}
				break;
				
				
			}
		
		}
	}
	
	private void buildSettingItems()
	{
		settingItems.clear();
		
		// Auto mode adds the discovery-mode row and the save-gateway row; manual mode adds only
		// the discovery-mode row. Both take their on state from GatewaySettings.
		if(discoveryAuto)
		{
			SettingInfo gatewayModeSetting = new SettingInfo();
			SettingInfo saveGatewayInfoSetting=new SettingInfo();
			
			gatewayModeSetting.setTitle(context.getString(R.string.about_gatewayDiscoveyMode_info));
			saveGatewayInfoSetting.setTitle(context.getString(R.string.save_gateway_info));
			
			gatewayModeSetting.setOnText(context.getString(R.string.gatewayMode_auto_discovery));
			saveGatewayInfoSetting.setOnText(context.getString(R.string.yes));
			
			saveGatewayInfoSetting.setOffText(context.getString(R.string.no));
			gatewayModeSetting.setOffText(context.getString(R.string.gatewayMode_manual_discovery));
	
			saveGatewayInfoSetting.setOn(GatewaySettings.getInstance().isSaveGatewayInfo());
			gatewayModeSetting.setOn(GatewaySettings.getInstance().isGatewayModeAuto());
			
			
			settingItems.add(gatewayModeSetting);
			settingItems.add(saveGatewayInfoSetting);
			
		}
		else
		{
			SettingInfo gatewayModeSetting = new SettingInfo();
			gatewayModeSetting.setTitle(context.getString(R.string.about_gatewayDiscoveyMode_info));
			
			gatewayModeSetting.setOnText(context.getString(R.string.gatewayMode_auto_discovery));
			
			gatewayModeSetting.setOffText(context.getString(R.string.gatewayMode_manual_discovery));
			gatewayModeSetting.setOn(GatewaySettings.getInstance().isGatewayModeAuto());
			settingItems.add(gatewayModeSetting);
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Stored before the view is built because buildSettingItems and onStart read strings and
		// Preferences through it.
		context = getActivity();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		
		View root = inflater.inflate(R.layout.about_setting, null);
		aboutList = (NoScrollListView) root.findViewById(R.id.about_vip_lv);
		
		decoderLayout = (RelativeLayout) root.findViewById(R.id.ll_decoder);
		channelLayout = (RelativeLayout) root.findViewById(R.id.ll_channel);
		
		decoderDetail = (TextView) root.findViewById(R.id.tv_decoder_detail);
		channelDetail = (TextView) root.findViewById(R.id.tv_channel_detail);
				
		manualGatewayLayout=(LinearLayout)root.findViewById(R.id.manual_gatewayIP_ly);
		// Must be read before buildSettingItems, which picks the row set from this field.
		discoveryAuto = GatewaySettings.getInstance().isGatewayModeAuto();

		if(discoveryAuto)
		{
			manualGatewayLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			manualGatewayLayout.setVisibility(View.VISIBLE);
		}	
	
		gatewayIpEdit=(EditText)root.findViewById(R.id.manual_gatewayIP_edittext);
		gatewayPortEdit=(EditText)root.findViewById(R.id.manual_gatewayPort_edittext);
		gatewayIpEdit.setText(GatewaySettings.getInstance().getManualGatewayIp());
		// A stored port of 0 shows as an empty field instead of "0".
		gatewayPortEdit.setText(GatewaySettings.getInstance().getManualGatewayPort()==0?"":GatewaySettings.getInstance().getManualGatewayPort()+"");
		
		root.findViewById(R.id.img_scan_capture).setOnClickListener(new CaptureClickListener(this));
		
		buildSettingItems();
		adapter = new SwitchListAdapter(getActivity(), settingItems, this);
		aboutList.setAdapter(adapter);

		decoderLayout.setOnClickListener(new DecoderClickListener(this));
		channelLayout.setOnClickListener(new ChannelClickListener(this));
		
		return root;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		KeyboardUtil.hideKeyboard(getView());
		// Paired with register in onResume, so menu events save the manual gateway only while this
		// fragment is resumed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		// Defaults apply when nothing is stored: PLAY_MODE 2 and CHANNEL_MODE 1 give the soft and
		// list labels.
		playMode = new Preferences(context).getInt("PLAY_MODE", 2);
		channelMode = new Preferences(context).getInt("CHANNEL_MODE", 1);

		// Only the value 2 selects the soft or grid label; any other stored value shows hard or
		// list.
		decoderDetail.setText(getString((playMode == 2) ? R.string.about_playmode_soft : R.string.about_playmode_hard));
		channelDetail.setText(getString((channelMode == 2) ? R.string.about_channelMode_grid : R.string.about_channelMode_list));
	}

}
