/*
 * Renders rows of the EPG channel list, each showing the channel name, its current program title
 * from EpgRefresher and a logo loaded with Picasso. The row for the selected channel of the
 * current category gets the selected background, and its position is stored in the fragment's
 * selectedIndex. The logo background depends on the channel's encryption type from
 * GatewayStatusManager and on whether a non-default skin is active.
 */
package com.selnonex.nbp_client.details.channels;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.epg.EpgRefresher;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.squareup.picasso.Picasso;

import java.util.List;

final class EpgChannelListAdapter extends ArrayAdapter {
    final EpgChannelListFragment owner;

    public EpgChannelListAdapter(EpgChannelListFragment fragment, List list) {
        // Layout resource 0 is passed because getView inflates its own row layout.
        super(fragment.getActivity(), 0, list);
        owner = fragment;    
    }

    @Override
	public final View getView(int pos, View view, ViewGroup viewgroup)
    {
        EpgChannelViewHolder holder;
        // Rows are recycled: a new view stores its child views in a holder tag, and a reused view
        // gets them back from that tag.
        if(view == null)
        {
        	holder = new EpgChannelViewHolder();
        	view = owner.getActivity().getLayoutInflater().inflate(R.layout.activity_details_channels_epginfo_item, null);
            holder.itemLayout = (LinearLayout)view.findViewById(R.id.channels_epginfo_item_linear_layout);
            holder.channelName = (TextView)view.findViewById(R.id.iv_channel_icon);
            holder.epgText = (TextView)view.findViewById(R.id.tv_channel_cur_epginfo);
            holder.logoView = (ImageView)view.findViewById(R.id.iv_channel_icon_img);
            view.setTag(holder);
        } else
        {
        	holder = (EpgChannelViewHolder)view.getTag();
        }
        
        ThemeConfig skinConfig = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
        // The channel is taken from the fragment's channels list by position, not from the
        // adapter's own list.
        Channel channel = (Channel)owner.channels.get(pos);
        // A row is highlighted only if its service id is the selected channel and this tab's title is
        // the current category, so the same channel in another tab stays plain.
        if(channel.getServiceId().equals(ChannelManager.getInstance().getSelectedChannel()) && ChannelManager.getInstance().getCurrentCategory().equals(owner.title))
        {
            holder.itemLayout.setBackgroundResource(R.drawable.cm_list_selector_selected);
            // This is set as a side effect of drawing, so it reflects only rows the list has
            // actually rendered.
            owner.selectedIndex = pos;
            
        } else
        {
            holder.itemLayout.setBackgroundResource(R.drawable.cm_bg_list_item_);
            
        }
        holder.channelName.setText(channel.getServiceName());
        // When there is no program for the service id, the row shows the no_program_info string.
        if(EpgRefresher.getInstance().getProgram(channel.getServiceId()) != null)
            holder.epgText.setText(EpgRefresher.getInstance().getProgram(channel.getServiceId()).getTitle());
        else
            holder.epgText.setText(owner.getString(R.string.no_program_info));
        
        // Encrypt type 2 selects the VIP logo background in both skin branches.
        int channelEncryptType = GatewayStatusManager.getInstance().getChannelEncryptType(channel.getServiceId());
        // A non-default skin colors the EPG text, takes logo backgrounds from the skin, loads the
        // logo and returns early; otherwise built-in drawables are used and the logo load below
        // runs.
        if ((skinConfig != null) && (ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(skinConfig))) {
        	holder.epgText.setTextColor(skinConfig.getEpgTextColor());
        	if(2 != channelEncryptType)
        	{
        		holder.logoView.setBackground(skinConfig.getLogoBackground());
        		Picasso.with(NbpApp.getAppContext()).load(channel.getCoverUrl()).placeholder(R.drawable.defaultlogo).error(R.drawable.defaultlogo).tag(NbpApp.getAppContext()).into(holder.logoView);
        	}
        	else
        	{
        		holder.logoView.setBackground(skinConfig.getVipLogoBackground());
        		Picasso.with(NbpApp.getAppContext()).load(channel.getCoverUrl()).placeholder(R.drawable.defaultlogo).error(R.drawable.defaultlogo).tag(NbpApp.getAppContext()).into(holder.logoView);
        	}
        	
        	return view;
        }
        else {
        	if(2 != channelEncryptType)
        		holder.logoView.setBackgroundResource(R.drawable.channel_logo_bg);
        	else
        		holder.logoView.setBackgroundResource(R.drawable.channel_logo_bg_vip);
        }
		// Picasso shows defaultlogo while loading and on failure, and the app-context tag groups
		// these requests.
		Picasso.with(NbpApp.getAppContext()).load(channel.getCoverUrl())
				.placeholder(R.drawable.defaultlogo)
				.error(R.drawable.defaultlogo).tag(NbpApp.getAppContext())
				.into(holder.logoView);
        return view;
    }
}
