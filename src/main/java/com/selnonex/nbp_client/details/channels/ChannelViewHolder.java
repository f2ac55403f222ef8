/*
 * Caches the logo, VIP badge and name views of one player list row for ChannelListAdapter.
 */
package com.selnonex.nbp_client.details.channels;

import android.widget.ImageView;
import android.widget.TextView;

final class ChannelViewHolder
{
  public ImageView logoView;
  public ImageView vipView;
  public TextView nameView;

  private ChannelViewHolder() {}

  ChannelViewHolder(byte b)
  {
    this();
  }
}
