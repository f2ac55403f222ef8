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

/**
 * Backs the player's channel list. Only the row at selectedPosition gets the selected background;
 * every other row gets the unselected one.
 */
public final class ChannelListAdapter extends BaseAdapter
{
  
  private List channels;
  
  private LayoutInflater inflater;
  
  /**
   * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
   */
  private int selectedPosition = 0;
  
  private Context context;
  

  public ChannelListAdapter(Context paramContext, List paramList)
  {

	  this.channels = paramList;
      this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
      this.context = paramContext;
  }

  /**
   * This only stores the index. Rows repaint only after the caller calls notifyDataSetChanged, as
   * ChannelItemClickListener does.
   */
  public final void setSelectedPosition(int paramInt)
  {
    this.selectedPosition = paramInt;
  }

  public final Channel getChannel(int paramInt)
  {
    return (Channel)this.channels.get(paramInt);
  }

  @Override
  public final int getCount()
  {
    return this.channels.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return getChannel(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // Every item reports id 0, so item ids cannot tell rows apart.
    return 0L;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ChannelViewHolder localChannelViewHolder;
    // Recycled rows reuse the holder kept in the view tag. That is why the background, VIP icon
    // and name visibility are set on every call: they overwrite what the previous row left.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.player_channel_item, paramViewGroup, false);
      localChannelViewHolder = new ChannelViewHolder((byte)0);
      localChannelViewHolder.logoView = ((ImageView)paramView.findViewById(R.id.player_iv_logo));
      localChannelViewHolder.vipView = ((ImageView)paramView.findViewById(R.id.player_iv_logo_vip));
      localChannelViewHolder.nameView = ((TextView)paramView.findViewById(R.id.player_tv_service_name));
      paramView.setTag(localChannelViewHolder);
    }
    else
    {
      localChannelViewHolder = (ChannelViewHolder)paramView.getTag();
    }
    if (paramInt == this.selectedPosition)
    {
      paramView.setBackgroundResource(R.drawable.player_channel_selected);
    }
    else
    {
      paramView.setBackgroundResource(R.drawable.player_channel_unselected);
    }
    
    int iLocked = GatewayStatusManager.getInstance().getChannelEncryptType(getChannel(paramInt).getServiceId());
    // 2 marks a VIP channel
    if (iLocked != 2)
    {
      localChannelViewHolder.vipView.setVisibility(View.GONE);
    }
    else
    {
      localChannelViewHolder.vipView.setVisibility(View.VISIBLE);
    }
    
    localChannelViewHolder.nameView.setText(getChannel(paramInt).getServiceName());
    // With data, the name is GONE and the logo request is tagged with this adapter. Without data,
    // the name is INVISIBLE, so it keeps its space, and the request uses the application context
    // as context and tag.
    if(getChannel(paramInt).getData() != null){
        localChannelViewHolder.nameView.setVisibility(View.GONE);
        Picasso
        .with(this.context)
        .load(((Channel)this.channels.get(paramInt)).getCoverUrl())
        .placeholder(R.drawable.defaultlogo)
        .error(R.drawable.defaultlogo)
        .tag(this)
        .into(localChannelViewHolder.logoView);

        localChannelViewHolder.logoView.setVisibility(View.VISIBLE);
    }else{
        localChannelViewHolder.nameView.setVisibility(View.INVISIBLE);

        Picasso
            .with(NbpApp.getAppContext())
            .load(((Channel)this.channels.get(paramInt)).getCoverUrl())
            .placeholder(R.drawable.defaultlogo)
            .error(R.drawable.defaultlogo)
            .tag(NbpApp.getAppContext())
            .into(localChannelViewHolder.logoView);
    }

    return paramView;
}
}
