/*
 * Caches a setting row's title and switch views so recycled rows skip findViewById.
 */
package com.selnonex.nbp_client.ui;

import android.widget.TextView;

import com.selnonex.nbp_client.widget.MySwitchView;

final class ItemHolder {
	public MySwitchView switchView;
	public TextView titleView;
}
