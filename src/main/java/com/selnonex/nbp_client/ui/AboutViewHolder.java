/*
 * Caches the three views of an about row so that AboutAdapter skips repeated findViewById calls.
 */
package com.selnonex.nbp_client.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class AboutViewHolder {
	TextView title;
	TextView detail;
	ImageView arrow;

}
