/*
 * Holds one list row's child views, so EpgChannelListAdapter looks them up once per inflated row.
 */
package com.selnonex.nbp_client.details.channels;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EpgChannelViewHolder {
    TextView channelName;
    LinearLayout itemLayout;
    TextView epgText;
    ImageView logoView;
}
