/*
 * Lists purchasable products with the name and a "¥"-prefixed price. On each bind it attaches two
 * listeners: the order button opens ProductInfoActivity with the product, and tapping the row
 * container shows a detail popup. The fields are package-private because those listener and popup
 * classes read the context, inflater, list and current popup. Rows are recycled through a
 * ProductViewHolder tag.
 */
package com.selnonex.nbp_client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.service.PaymentProduct;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;

import java.util.List;

/**
 * 用户购买商品界面适配器
 */
public final class ProductAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Elements are cast to PaymentProduct when bound and to Serializable when passed to the info
     * screen, so each must be both.
     */
    List products;
    PopupWindow popupWindow;

    public ProductAdapter(Context context, List products) {
        this.products = products;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.products.size();
    }

    @Override
    public final Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_products_display, null);
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        holder.nameText.setText(((PaymentProduct) products.get(position))
                .getName());
        holder.priceText
                .setText("¥" + ((PaymentProduct) products.get(position)).getPrice());


        // The order button gets the skin drawable only when a current skin exists and
        // isNotDefaultSkin reports true; otherwise it keeps the background it already has.
        ThemeConfig theme = ThemeManager.getInstance(this.context).getCurrentSkin();
        if (theme != null) {
            if (ThemeManager.getInstance(this.context).isNotDefaultSkin(theme)) {
                holder.orderButton.setBackgroundDrawable(theme.getDrawable());
            }
        }

        holder.orderButton.setOnClickListener(new ProductInfoClickListener(this, position));
        holder.container.setOnClickListener(new PopupOpenListener(this, convertView, position));
        return convertView;

    }

}
