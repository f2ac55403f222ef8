/*
 * Caches a tile's logo and VIP badge views once per inflated view, so FavoriteGridAdapter.getView
 * skips repeated findViewById calls.
 */
package com.selnonex.nbp_client.favorite;

import android.view.View;
import android.widget.ImageView;

import com.selnonex.nbp_client.R;

final class FavoriteViewHolder {
	final FavoriteGridFragment fragment;
	ImageView logoView;
	ImageView vipBadge;
	public FavoriteViewHolder(FavoriteGridFragment fragment, View v) {
		this.fragment = fragment;
		logoView = (ImageView)v.findViewById(R.id.iv_channel_icon_img);
        vipBadge = (ImageView)v.findViewById(R.id.channel_iv_load_vip_img);
	}
}
