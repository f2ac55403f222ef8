package com.selnonex.nbp_client.swipemenulistview;

public interface OnSwipeItemClickListener {
    /**
     * @param swipeMenuView the menu view
     * @param index the index of the clicked item in the menu
     */
    void onItemClick(SwipeMenuView swipeMenuView, int index);
}
