/*
 * Supplies a fixed four-row menu of avatar sources: album, camera, default and cancel, each with
 * its text taken from string resources. Each item is its own position, so a click handler receives
 * 0 to 3. Recycled views carry an AvatarSourceViewHolder as their tag.
 */
package com.selnonex.nbp_client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnonex.nbp_client.R;

public final class AvatarSourceAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public AvatarSourceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // The count is fixed at 4 to match cases 0 to 3 in getView, so adding an option means
        // changing both places.
        return 4;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AvatarSourceViewHolder holder;

        if (convertView == null) {
            // Inflating with parent and false applies the parent's layout params without attaching
            // the row, which the list does itself.
            convertView = inflater.inflate(R.layout.simple_list_item,
                    parent, false);
            holder = new AvatarSourceViewHolder();
            holder.text = (TextView) convertView
                    .findViewById(R.id.text_view);
            convertView.setTag(holder);
        } else {
            holder = (AvatarSourceViewHolder) convertView.getTag();
        }

        // The context is taken from the parent at bind time because only the inflater is stored.
        Context context = parent.getContext();
        switch(position) {
        case 0:
            holder.text.setText(context
                    .getString(R.string.use_for_album));
            break;
        case 1:
        	holder.text.setText(context
                    .getString(R.string.use_for_camera));
            break;
        case 2:
            holder.text.setText(context
                    .getString(R.string.use_for_default));
            break;
        case 3:
        	holder.text.setText(context
                    .getString(R.string.skin_cancel));
        default:
            break;
        }
        return convertView;
    }
}
