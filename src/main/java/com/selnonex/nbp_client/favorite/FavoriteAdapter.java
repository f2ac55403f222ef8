/*
 * Builds each row of the favorites list from a FavoriteInfo. The service id is looked up in
 * ChannelManager, and the row shows the channel name, the current program title from EpgRefresher,
 * and a Picasso-loaded logo over a background picked by the channel's encrypt type. When the
 * current skin is not the default one, the row background, the program text color and the logo
 * backgrounds come from that skin instead of resources. The owning fragment supplies the layout
 * inflater and the string resources.
 */
package com.selnonex.nbp_client.favorite;

import android.graphics.Color;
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

final class FavoriteAdapter extends ArrayAdapter {
    final FavoriteFragment fragment;

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Rows are recycled: a layout is inflated only when the list passes no old view, so every
        // field set below must be set on each call or it keeps the previous row's value.
        if (view == null) {
            view = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.activity_details_channels_epginfo_item, null);
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.channels_epginfo_item_linear_layout);
        ThemeConfig currentSkin = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
        if (currentSkin != null) {
            ThemeManager.getInstance(NbpApp.getAppContext());
            if (ThemeManager.isNotDefaultSkin(currentSkin)) {
                String[] split = currentSkin.channelListBg.split("\\.");
                linearLayout.setBackground(ThemeConfig.createDrawable(Color.rgb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])), Color.argb(Integer.parseInt(split[3]), Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]))));
            }
        }
        // If the favorite's service id no longer matches a channel, nothing in the row is updated,
        // and a recycled view keeps whatever an earlier row left there.
        Channel channel = ChannelManager.getInstance().findChannel(((FavoriteInfo) getItem(position)).getServiceId());
        if (channel != null) {
            TextView nameText = (TextView) view.findViewById(R.id.iv_channel_icon);
            nameText.setText(channel.getServiceName());
            TextView programText = (TextView) view.findViewById(R.id.tv_channel_cur_epginfo);
            // Encrypt type 2 selects the VIP logo background below, both with and without a skin.
            int channelEncryptType = GatewayStatusManager.getInstance().getChannelEncryptType(channel.getServiceId());
            if (currentSkin != null) {
                ThemeManager.getInstance(NbpApp.getAppContext());
                if (ThemeManager.isNotDefaultSkin(currentSkin)) {
                    programText.setTextColor(currentSkin.getTextColor());
                }
            }
            // Without a current program in the EPG cache, the row shows the no_program_info
            // string.
            if (EpgRefresher.getInstance().getProgram(channel.getServiceId()) != null) {
                programText.setText(EpgRefresher.getInstance().getProgram(channel.getServiceId()).getTitle());
            } else {
                programText.setText(this.fragment.getResources().getString(R.string.no_program_info));
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_channel_icon_img);
            boolean skinEnabled = false;
            if (currentSkin != null) {
                ThemeManager.getInstance(NbpApp.getAppContext());
                skinEnabled = ThemeManager.isNotDefaultSkin(currentSkin);
            }
            if (!skinEnabled) {
                if (channelEncryptType != 2) {
                    imageView.setBackgroundResource(R.drawable.channel_logo_bg);
                } else {
                    imageView.setBackgroundResource(R.drawable.channel_logo_bg_vip);
                }
            } else if (channelEncryptType != 2) {
                imageView.setBackground(currentSkin.getChannelBackground());
            } else {
                imageView.setBackground(currentSkin.getVipChannelBackground());
            }
            // Picasso shows defaultlogo while loading and on failure; the tag is the application
            // context, so these requests can be paused or cancelled as a group by that tag.
            Picasso.with(NbpApp.getAppContext()).load(channel.getCoverUrl()).placeholder(R.drawable.defaultlogo).error(R.drawable.defaultlogo).tag(NbpApp.getAppContext()).into(imageView);
        }
        return view;
    }

    public FavoriteAdapter(FavoriteFragment favoriteFragment, List list) {
        super(favoriteFragment.getActivity(), 0, list);
        this.fragment = favoriteFragment;
    }
}
