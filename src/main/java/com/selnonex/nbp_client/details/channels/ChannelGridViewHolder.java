/*
 * Holds the four views of one grid cell, found once in ChannelGridAdapter.getView and reused
 * through the view tag.
 */
package com.selnonex.nbp_client.details.channels;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ChannelGridViewHolder
{
	public LinearLayout container;
	public TextView nameView;
	public ImageView vipIcon;
	public ImageView logoView;

	private ChannelGridViewHolder() {}

	ChannelGridViewHolder(byte b)
	{
		this();
	}
}
