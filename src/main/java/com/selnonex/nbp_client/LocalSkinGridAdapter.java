/*
 * Feeds a grid of locally available skins, each a ThemeConfig, to an adapter view. Each cell shows
 * the skin's name and thumbnail, plus a select mark when its name matches ThemeManager's current
 * skin. It also shows a delete mark when editMode is not 1 and the skin is not the default one.
 * The default skin is recognised by its name matching the skin_default string, and it gets a
 * bundled thumbnail instead of one loaded from a file.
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

import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class LocalSkinGridAdapter extends BaseAdapter {

    final SkinActivity activity;

    /**
     * Raw list that holds ThemeConfig items; getSkin casts each item as it is read.
     */
    private         List            skins;
    private         LayoutInflater  inflater;

    
    public LocalSkinGridAdapter(SkinActivity skinActivity, Context ctx, List skins) {
    	this.activity 	= skinActivity;
        this.skins      = skins;
        this.inflater   = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final ThemeConfig getSkin(int position) {
        return (ThemeConfig)skins.get(position);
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
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup root) {
        SkinViewHolder holder;
        
        // Recycled cells reuse the holder stored in their tag, so the view lookups run only once
        // for each inflated view.
        if(view == null) {
            view = inflater.inflate(R.layout.skin_grid_view_item, root, false);
            
            holder = new SkinViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.skin_title);
            holder.skinImage = (ImageView) view.findViewById(R.id.skin_img);
            holder.selectMark = (ImageView) view.findViewById(R.id.skin_select);
            holder.deleteMark = (ImageView) view.findViewById(R.id.delete_markView);
            view.setTag(holder);
        } else {
            holder = (SkinViewHolder) view.getTag();
        }
        ThemeConfig curSkin = ThemeManager.getInstance(activity.getApplication()).getCurrentSkin();
        // Skins are matched by name, not by identity, so two skins with the same name would both
        // show the select mark.
        if(((ThemeConfig)skins.get(position)).name.equals(curSkin.name))
        {
        	holder.selectMark.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.selectMark.setVisibility(View.INVISIBLE);
        }
        
        // Visibility is set in both branches because recycled cells would otherwise keep the
        // previous cell's state.
        if(activity.editMode!=1 && !((ThemeConfig)skins.get(position)).name.equals(activity.getResources().getString(R.string.skin_default)))
        	holder.deleteMark.setVisibility(View.VISIBLE);
        else
        	holder.deleteMark.setVisibility(View.GONE);
        
        
        holder.titleText.setText(((ThemeConfig)skins.get(position)).name);
        // Non-default skins load their thumbnail from its file path. Both branches decode as
        // RGB_565 at 180 by 540 and tag the request with the app context.
        if(!activity.getResources().getString(R.string.skin_default).equals(((ThemeConfig)skins.get(position)).name))
        {
	        Picasso.with(NbpApp.getAppContext())
	                .load("file://" + ((ThemeConfig)skins.get(position)).thumbnailPath)
	                .config(Bitmap.Config.RGB_565)
	                .resize(180, 540)
	                .tag(NbpApp.getAppContext())
	                .into(holder.skinImage);
        }
        else
        {
        	  Picasso.with(NbpApp.getAppContext())
              .load(R.drawable.default_thumbnail)
              .config(Bitmap.Config.RGB_565)
              .resize(180, 540)
              .tag(NbpApp.getAppContext())
              .into(holder.skinImage);
        }
       
        return view;
    }

}
