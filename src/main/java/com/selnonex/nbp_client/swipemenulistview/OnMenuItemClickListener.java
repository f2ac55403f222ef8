package com.selnonex.nbp_client.swipemenulistview;

/**
 * Listener for clicks on an item of a swipe menu.
 */
public interface OnMenuItemClickListener {
    /**
     * A menu item was clicked.
     *
     * @param position the position of the list item whose menu was clicked
     * @param index The index of item in one menu.
     * @return true to keep the menu open, false to let it close
     */
    boolean onMenuItemClick(int position, int index);
}
