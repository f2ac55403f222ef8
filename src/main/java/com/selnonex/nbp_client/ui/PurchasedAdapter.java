/*
 * Shows purchased items as rows of name and expiry text, casting each element to PurchasedItem.
 * Rows come from item_have_purchased_products and are recycled with a PurchasedViewHolder kept in
 * the view tag. The list is held rather than copied, so later changes to it appear once the
 * adapter is refreshed.
 */
package com.selnonex.nbp_client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.service.PurchasedItem;

import java.util.List;

/**
 * 已购买商品适配器
 */
public final class PurchasedAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public PurchasedAdapter(Context context, List items) {

		this.items = items;
		this.inflater =LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// The count follows the list size, so an empty list gives no rows.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PurchasedViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_have_purchased_products, null);
			holder = new PurchasedViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (PurchasedViewHolder) convertView.getTag();
		}


		holder.nameText.setText(((PurchasedItem) items.get(position)).getName());
		holder.expiryText.setText(((PurchasedItem) items.get(position)).getExpiry());

		return convertView;
	}


}
