package com.selnonex.nbp_client.swipemenulistview;

/**
 * OnMenuCloseListener under its short name: a() is onClose.
 */
public interface h extends OnMenuCloseListener {
    void a();

    @Override
    default void onClose() {
        a();
    }
}
