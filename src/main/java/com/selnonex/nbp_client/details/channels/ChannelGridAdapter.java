/*
 * Builds each cell of a category's channel grid from ChannelGridPageFragment.channels, reusing
 * inflated views through a ChannelGridViewHolder kept as the view tag. A cell is highlighted by
 * comparing it with ChannelManager's selected service id and current category, and painting the
 * highlighted cell records its position in the fragment's selectedIndex. GatewayStatusManager's
 * encrypt type 2 shows the VIP badge and picks the VIP logo background. That background comes from
 * the current skin when a non-default skin is active, and from fixed drawables otherwise. Logos
 * load through Picasso, tagged with the application context.
 */
package com.selnonex.nbp_client.details.channels;

import android.app.Activity;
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
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.squareup.picasso.Picasso;

import java.util.List;

final class ChannelGridAdapter extends ArrayAdapter
{
	final ChannelGridPageFragment fragment;

	public ChannelGridAdapter(ChannelGridPageFragment gridPageFragment, List channels)
	{
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default item view.
        super(gridPageFragment.getActivity(), 0, channels);
      this.fragment = gridPageFragment;
    }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
	ChannelGridViewHolder vh;
    if (convertView == null)
    {
			Activity parentActivity = fragment.getActivity();
	  // With a null parent, the layout parameters on the item layout's root are not applied from
	  // the grid.
	  convertView = parentActivity.getLayoutInflater().inflate(
              R.layout.activity_details_channels_grid_item,
              null
      );
		// The byte argument only selects the package-visible constructor of the holder.
		vh = new ChannelGridViewHolder((byte)0);

	  vh.container=(LinearLayout)convertView.findViewById(R.id.channels_epginfo_item_linear_layout);
		vh.nameView = (TextView)convertView.findViewById(R.id.iv_channel_icon);
		vh.vipIcon = (ImageView)convertView.findViewById(R.id.channel_iv_load_vip_img);
      vh.logoView = (ImageView)convertView.findViewById(R.id.iv_channel_icon_img);
      convertView.setTag(vh);
	}
	else
	{
		vh= (ChannelGridViewHolder)convertView.getTag();
	}
	ThemeConfig themeConfig = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();

	// Reads from fragment.channels rather than from the adapter's own list;
	// ChannelGridPageFragment builds the adapter over that same list.
	final Channel channel = (Channel)fragment.channels.get(position);
	// A cell is highlighted only when both its service id and the current category match
	// ChannelManager. Painting it also writes its index into fragment.selectedIndex.
	if(channel.getServiceId().equals(ChannelManager.getInstance().getSelectedChannel())&&
			ChannelManager.getInstance().getCurrentCategory().equals(fragment.title)){
	  vh.container.setBackgroundResource(R.drawable.cm_list_selector_selected);
	  fragment.selectedIndex = position;
	}else{
	  vh.container.setBackgroundResource(R.drawable.cm_bg_list_item_);
	}

      vh.nameView.setText(channel.getServiceName());

	// 加锁频道显示的效果
	int encryptType = GatewayStatusManager.getInstance()
				.getChannelEncryptType(channel.getServiceId());

	// Encrypt type 2 marks a VIP channel; every other value hides the badge, which matters because
	// recycled cells keep the previous visibility.
	if (encryptType != 2) {
		vh.vipIcon.setVisibility(View.GONE);
	} else {
		vh.vipIcon.setVisibility(View.VISIBLE);
	}

	// The skin backgrounds are used only when a skin is loaded and it is not the default one;
	// otherwise the fixed drawables in the else branch apply.
	if(themeConfig != null && ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(themeConfig))
	{
		if (encryptType != 2) {
	  	vh.logoView.setBackground(themeConfig.getNormalBackground());
	  	Picasso.with(NbpApp.getAppContext())
					.load(channel.getCoverUrl())
					.placeholder(R.drawable.defaultlogo)
					.error(R.drawable.defaultlogo)
					.tag(NbpApp.getAppContext())
					.into(vh.logoView);
		} else {
			vh.logoView.setBackground(themeConfig.getVipBackground());
			Picasso.with(NbpApp.getAppContext())
					.load(channel.getCoverUrl())
					.placeholder(R.drawable.defaultlogo)
					.error(R.drawable.defaultlogo)
					.tag(NbpApp.getAppContext())
					.into(vh.logoView);
		}
	}else{
		if (encryptType != 2) {
			vh.logoView.setBackgroundResource(R.drawable.channel_logo_bg);
		} else {
			vh.logoView.setBackgroundResource(R.drawable.channel_logo_bg_vip);
		}

		// Both background branches load the same logo with the same placeholder; only the
		// background behind it differs.
		Picasso.with(NbpApp.getAppContext())
			.load(channel.getCoverUrl())
			.placeholder(R.drawable.defaultlogo)
			.error(R.drawable.defaultlogo)
			.tag(NbpApp.getAppContext())
			.into(vh.logoView);
	}
        return convertView;
    }
}
