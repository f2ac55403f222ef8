package com.selnonex.nbp_client.swipemenulistview;

/**
 * OnMenuItemClickListener under its short name: a(position, index) is onMenuItemClick.
 */
public interface g extends OnMenuItemClickListener {
    boolean a(int position, int index);

    @Override
    default boolean onMenuItemClick(int position, int index) {
        return a(position, index);
    }
}
