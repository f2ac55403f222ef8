/*
 * Holds the name and expiry text views of a purchased-item row, looked up once from the ids of
 * item_have_purchased_products.
 */
package com.selnonex.nbp_client.ui;

import android.view.View;
import android.widget.TextView;

import com.selnonex.nbp_client.R;

final class PurchasedViewHolder {
	 TextView nameText;
	 TextView expiryText;

	public PurchasedViewHolder(View convertView) {
		this.nameText = (TextView) convertView.findViewById(R.id.tv_channel_name_have_purchased);
		this.expiryText = (TextView) convertView.findViewById(R.id.tv_expiry_time_have_purchased);
	}

}
