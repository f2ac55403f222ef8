/*
 * Backs the player's channel list with a list of Channel objects, one row per entry. Each row is
 * inflated once and keeps its views in a ChannelViewHolder, but is repainted on every getView
 * call. The repaint sets the selected background when its position equals selectedPosition, shows
 * the VIP badge when the gateway reports encrypt type 2, and loads a logo through Picasso.
 * selectedPosition is set from outside and takes effect on the next redraw.
 */
package com.selnonex.nbp_client.details.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class ChannelListAdapter extends BaseAdapter
{
  
  private List channels;
  
  private LayoutInflater inflater;
  
  /**
   * Starts at 0, so the first row is highlighted until a caller sets another position.
   */
  private int selectedPosition = 0;
  
  private Context context;
  

  public ChannelListAdapter(Context context, List channelList)
  {

	  this.channels = channelList;
      // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
      this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
      this.context = context;
  }

  public final void setSelectedPosition(int position)
  {
    this.selectedPosition = position;
  }

  public final Channel getChannel(int position)
  {
    return (Channel)this.channels.get(position);
  }

  @Override
  public final int getCount()
  {
    return this.channels.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return getChannel(position);
  }

  @Override
  public final long getItemId(int position)
  {
    // Every row reports id 0; callers here work with positions instead.
    return 0L;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ChannelViewHolder holder;
    if (convertView == null)
    {
      // Inflated against parent without attaching, so the row gets the list's layout parameters.
      convertView = this.inflater.inflate(R.layout.player_channel_item, parent, false);
      holder = new ChannelViewHolder((byte)0);
      holder.logoView = ((ImageView)convertView.findViewById(R.id.player_iv_logo));
      holder.vipView = ((ImageView)convertView.findViewById(R.id.player_iv_logo_vip));
      holder.nameView = ((TextView)convertView.findViewById(R.id.player_tv_service_name));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ChannelViewHolder)convertView.getTag();
    }
    if (position == this.selectedPosition)
    {
      convertView.setBackgroundResource(R.drawable.player_channel_selected);
    }
    else
    {
      convertView.setBackgroundResource(R.drawable.player_channel_unselected);
    }
    
    int encryptType = GatewayStatusManager.getInstance().getChannelEncryptType(getChannel(position).getServiceId());
    // 2 marks a VIP channel
    if (encryptType != 2)
    {
      holder.vipView.setVisibility(View.GONE);
    }
    else
    {
      holder.vipView.setVisibility(View.VISIBLE);
    }
    
    holder.nameView.setText(getChannel(position).getServiceName());
    // With data present, the name is GONE and the logo load is tagged with this adapter. Otherwise
    // the name is only INVISIBLE, so it still takes its space, and the load is tagged with the
    // application context.
    if(getChannel(position).getData() != null){
        holder.nameView.setVisibility(View.GONE);
        Picasso
        .with(this.context)
        .load(((Channel)this.channels.get(position)).getCoverUrl())
        .placeholder(R.drawable.defaultlogo)
        .error(R.drawable.defaultlogo)
        .tag(this)
        .into(holder.logoView);

        holder.logoView.setVisibility(View.VISIBLE);
    }else{
        holder.nameView.setVisibility(View.INVISIBLE);

        Picasso
            .with(NbpApp.getAppContext())
            .load(((Channel)this.channels.get(position)).getCoverUrl())
            .placeholder(R.drawable.defaultlogo)
            .error(R.drawable.defaultlogo)
            .tag(NbpApp.getAppContext())
            .into(holder.logoView);
    }

    return convertView;
}
}
