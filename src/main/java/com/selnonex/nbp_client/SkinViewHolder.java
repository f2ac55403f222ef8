/*
 * Holds the views of one skin grid cell so SkinGridAdapter can rebind it without looking them up
 * again.
 */
package com.selnonex.nbp_client;

import android.widget.ImageView;
import android.widget.TextView;

final class SkinViewHolder {
    public ImageView deleteMark;
    public ImageView selectMark;
    public ImageView skinImage;
    public TextView titleText;

    SkinViewHolder() {
    }
}
