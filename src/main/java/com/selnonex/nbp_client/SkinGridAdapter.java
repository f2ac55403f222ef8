/*
 * Feeds skin entries into a grid. It inflates each cell once and reuses it through a
 * SkinViewHolder kept in the view's tag. Each call to getView also looks up the current skin and
 * whether the skin is installed, so the marks and fading update whenever notifyDataSetChanged
 * runs.
 */
package com.selnonex.nbp_client;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonex.nbp_client.skin.SkinInfo;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class SkinGridAdapter extends BaseAdapter {
    final SkinActivity activity;
    private LayoutInflater inflater;
    /**
     * Holds the list passed to the constructor, not a copy. Changes the caller makes to that list
     * show after notifyDataSetChanged. Each element must be a SkinInfo, or the casts fail.
     */
    private List skins;

    public SkinGridAdapter(SkinActivity activity, Context context, List list) {
        this.activity = activity;
        this.skins = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final SkinInfo getSkin(int position) {
        return (SkinInfo) this.skins.get(position);
    }

    @Override
    public final int getCount() {
        return this.skins.size();
    }

    @Override
    public final Object getItem(int position) {
        return getSkin(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0, so positions must be used to identify skins, as the click
        // listeners do.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SkinViewHolder holder;
        // The cell is inflated only when there is no recycled view. A recycled view's child
        // lookups come from its tag, which avoids a findViewById on every bind.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.skin_grid_view_item, parent, false);
            holder = new SkinViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.skin_title);
            holder.skinImage = (ImageView) convertView.findViewById(R.id.skin_img);
            holder.selectMark = (ImageView) convertView.findViewById(R.id.skin_select);
            holder.deleteMark = (ImageView) convertView.findViewById(R.id.delete_markView);
            convertView.setTag(holder);
        } else {
            holder = (SkinViewHolder) convertView.getTag();
        }
        ThemeConfig themeConfig = ThemeManager.getInstance(this.activity.getApplication()).getCurrentSkin();
        // The select mark is shown when the skin's name equals the current theme's name.
        // INVISIBLE, rather than GONE, keeps the cell layout the same either way.
        if (((SkinInfo) this.skins.get(position)).skinName.equals(themeConfig.name)) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.INVISIBLE);
        }
        holder.titleText.setText(((SkinInfo) this.skins.get(position)).skinName);
        // skins not yet downloaded are shown faded
        if (!ThemeManager.getInstance(this.activity.getApplication()).hasSkin(((SkinInfo) this.skins.get(position)).skinName)) {
            holder.skinImage.setAlpha(0.2f);
        } else {
            holder.skinImage.setAlpha(1.0f);
        }
        // Picasso loads the thumbnail into a 180x540 bitmap in RGB_565, which uses two bytes per
        // pixel and no alpha. The placeholder colour is shown until the load finishes. Tagging
        // with the application context groups these requests so they can be paused or cancelled by
        // that tag.
        Picasso.with(NbpApp.getAppContext()).load(((SkinInfo) this.skins.get(position)).thumbnailUrl).placeholder(R.color.default_skin_img).config(Bitmap.Config.RGB_565).resize(180, 540).tag(NbpApp.getAppContext()).into(holder.skinImage);
        return convertView;
    }
}
