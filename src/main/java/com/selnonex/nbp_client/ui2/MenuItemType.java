/*
 * Menu destinations posted by MenuItemClickListener when a new row is tapped.
 */
package com.selnonex.nbp_client.ui2;

public enum MenuItemType {
	LIVE, COLLECT, VOD, SEARCH,VIP, SETTING, COLLECT_GRID
}
