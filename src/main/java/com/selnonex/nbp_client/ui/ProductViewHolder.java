/*
 * Finds the name, price, order button and row container views of an item_products_display row
 * once, so ProductAdapter can rebind recycled rows. The container is the tap target for the detail
 * popup.
 */
package com.selnonex.nbp_client.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.R;

final class ProductViewHolder {
    TextView nameText;
    TextView priceText;
    Button orderButton;
    RelativeLayout container;

    public ProductViewHolder(View view) {
        nameText = (TextView) view
                .findViewById(R.id.tv_products_name);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        orderButton = (Button) view.findViewById(R.id.btn_order);
        container = (RelativeLayout) view.findViewById(R.id.tv_products);

    }

}
