package com.selnonex.nbp_client.swipemenulistview;

public interface OnSwipeMenuListener {
    /**
     * @param swipeMenuView the menu view
     * @param swipePosition the item position
     */
    void onSwipeMenu(SwipeMenuView swipeMenuView, int swipePosition);
}
