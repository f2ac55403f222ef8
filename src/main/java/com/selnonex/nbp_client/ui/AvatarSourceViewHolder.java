/*
 * Holds the single text view of an avatar source row so it can be reused across recycled views.
 */
package com.selnonex.nbp_client.ui;

import android.widget.TextView;

final class AvatarSourceViewHolder {
    TextView text;
}
