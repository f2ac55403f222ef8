/*
 * Feeds the fragment's favorites list into a grid, one tile per FavoriteInfo. getView reuses a
 * recycled view's FavoriteViewHolder and looks up the Channel and its encrypt type by service id.
 * It shows the VIP badge only for type 2 and picks the logo background from the current skin or
 * from bundled drawables. It then loads the channel's cover with Picasso, showing defaultlogo
 * while loading and on error.
 */
package com.selnonex.nbp_client.favorite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.squareup.picasso.Picasso;

public final class FavoriteGridAdapter extends BaseAdapter {
	final FavoriteGridFragment fragment;
	public FavoriteGridAdapter(FavoriteGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		return fragment.favorites.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.favorites.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Position doubles as the id, so ids shift whenever an earlier favorite is removed.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup) {
		FavoriteViewHolder holder;
		// A new view is inflated and given its holder only once; recycled views bring their holder
		// back through the tag.
		if (view == null) {
			view = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.activity_details_channels_grid_item, null);
			holder = new FavoriteViewHolder(fragment, view);
			view.setTag(holder);
		} else
			holder = (FavoriteViewHolder) view.getTag();

		// Re-read on every bind, so a skin change shows on the next redraw of the grid.
		fragment.theme = ThemeManager.getInstance(fragment.getActivity()).getCurrentSkin();

		String serviceId = ((FavoriteInfo) fragment.favorites.get(position)).getServiceId();
		Channel channel = ChannelManager.getInstance().findChannel(serviceId);
		int encryptedType = GatewayStatusManager.getInstance().getChannelEncryptType(serviceId);

		if (encryptedType != 2) {
			holder.vipBadge.setVisibility(View.GONE);
		} else {
			holder.vipBadge.setVisibility(View.VISIBLE);
		}

		// Skin backgrounds apply only when a non-default skin is set; otherwise the bundled VIP or
		// regular background is used, chosen by type 2 as above.
		if (fragment.theme != null
				&& ThemeManager.getInstance(NbpApp.getAppContext())
						.isNotDefaultSkin(fragment.theme)) {
			if (encryptedType == 2) {
				holder.logoView.setBackground(fragment.theme
						.getVipLogoBackground());
				Picasso.with(NbpApp.getAppContext()).load(channel.getCoverUrl())
						.placeholder(R.drawable.defaultlogo)
						.error(R.drawable.defaultlogo)
						.tag(NbpApp.getAppContext()).into(holder.logoView);
			} else {
				holder.logoView.setBackground(fragment.theme
						.getLogoBackground());
				Picasso.with(NbpApp.getAppContext()).load(channel.getCoverUrl())
						.placeholder(R.drawable.defaultlogo)
						.error(R.drawable.defaultlogo)
						.tag(NbpApp.getAppContext()).into(holder.logoView);
			}
		} else {
			if (encryptedType == 2) {
				holder.logoView.setBackgroundResource(R.drawable.channel_logo_bg_vip);
			} else {
				holder.logoView.setBackgroundResource(R.drawable.channel_logo_bg);
			}
			Picasso.with(NbpApp.getAppContext()).load(channel.getCoverUrl())
					.placeholder(R.drawable.defaultlogo)
					.error(R.drawable.defaultlogo).tag(NbpApp.getAppContext())
					.into(holder.logoView);
		}

		return view;
	}
}
