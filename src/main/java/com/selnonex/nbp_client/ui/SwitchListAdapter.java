/*
 * List adapter that shows one row per SettingInfo, with a title and an on/off switch whose labels
 * and state come from that item. Rows are recycled through an ItemHolder stored as the view tag.
 * Every switch reports changes to the single listener given to the constructor.
 */
package com.selnonex.nbp_client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.about.SettingInfo;
import com.selnonex.nbp_client.widget.MySwitchView;

import java.util.List;

/**
 * 设置项列表，每一项显示标题和一个开关
 */

@SuppressWarnings("rawtypes")
public final class SwitchListAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private LayoutInflater inflater;
	private int selected = 0;
	private CompoundButton.OnCheckedChangeListener checkedListener ;
	public  SwitchListAdapter(Context context, List items,CompoundButton.OnCheckedChangeListener checkedListener) {
		this.context = context;
		this.checkedListener = checkedListener;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private SettingInfo getItemAt(int position) {
		return (SettingInfo) items.get(position);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart; use getItem instead.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is attached as the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.about_setting_item, parent, false);
			holder = new ItemHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.about_software_item_tv_title);
			holder.switchView = (MySwitchView) convertView.findViewById(R.id.swv_about_software_item);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.titleView.setText(getItemAt(position).getTitle());
		holder.switchView.setTextOff(getItemAt(position).getOffText());
		holder.switchView.setTextOn(getItemAt(position).getOnText());
		// 先移除监听器，避免复用视图时 setChecked 触发回调
		holder.switchView.setOnCheckedChangeListener(null);
		holder.switchView.setChecked(getItemAt(position).isOn());
		holder.switchView.setOnCheckedChangeListener(checkedListener);
		// Tags the switch with the item's title, the only per-row data the shared checked-change
		// listener can reach through the button it receives.
		holder.switchView.setTag(getItemAt(position).getTitle());
		return convertView;
	}

}
