/*
 * Starts ProductInfoActivity with the product at the stored position, put in a bundle under
 * "product" as a Serializable; the cast fails at click time if the product isn't Serializable.
 */
package com.selnonex.nbp_client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnonex.nbp_client.ProductInfoActivity;

import java.io.Serializable;

final class ProductInfoClickListener implements View.OnClickListener {
	final ProductAdapter adapter;
	final int position;

	ProductInfoClickListener(ProductAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(this.adapter.context,
				ProductInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("product", (Serializable) this.adapter.products
				.get(position));
		intent.putExtras(bundle);
		this.adapter.context.startActivity(intent);
	}
}
