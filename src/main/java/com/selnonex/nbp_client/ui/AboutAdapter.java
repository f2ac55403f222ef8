/*
 * Feeds the about screen with rows that pair titles and details by position. getCount follows
 * titles only, and every row except position 3 reads details at the same index. Views are recycled
 * through an AboutViewHolder stored as the view tag. Positions 3 and 1 are special-cased, and all
 * other rows show their detail text plainly.
 */
package com.selnonex.nbp_client.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.R;

import java.util.ArrayList;

/**
 * 关于适配器
 */
public final class AboutAdapter extends BaseAdapter {
	private ArrayList titles;
	private ArrayList details;
	private LayoutInflater inflater;
	private Context context;

	public AboutAdapter(Context context,ArrayList titles, ArrayList details) {

		this.titles = titles;
		this.details = details;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return titles.size();
	}

	@Override
	public final Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AboutViewHolder holder;
		if (convertView == null) {
			convertView =inflater.inflate(R.layout.about_info_item, null);
			holder = new AboutViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.about_software_item_tv_title);
			holder.detail = (TextView) convertView.findViewById(R.id.about_software_item_tv_detail);
			holder.arrow = (ImageView) convertView.findViewById(R.id.about_software_item_jiantou);
			convertView.setTag(holder);
		}else {
			holder = (AboutViewHolder) convertView.getTag();
		}

		holder.title.setText((CharSequence) titles.get(position));

		// Position 3 shows no detail and reveals the arrow; every other row hides it with
		// INVISIBLE, which keeps its space in the layout.
		if(position==3){
			holder.detail.setText("");
			holder.arrow.setVisibility(View.VISIBLE);
		}else if(position==1){
			// Each "_url" in the version detail becomes three non-breaking spaces before the
			// upgrade link is appended and the whole string is rendered as HTML; for example
			// "1.0_url" becomes "1.0" followed by three spaces and the link text from
			// about_check_upgrade.
			String versionText= ((String) details.get(position)).replace("_url","&nbsp;&nbsp;&nbsp;");
			String upgradeLink = "<a href='http://'>" +
					context.getString(R.string.about_check_upgrade) +
					"</a>";
			Spanned detailText = Html.fromHtml(versionText+upgradeLink);
			holder.detail.setText(detailText);
			holder.arrow.setVisibility(View.INVISIBLE);
		}else{
			holder.detail.setText((CharSequence) details.get(position));
			holder.arrow.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}


}
