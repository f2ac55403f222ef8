/*
 * Single no-argument callback, onClose, for a swipe menu closing.
 */
package com.selnonex.nbp_client.swipemenulistview;

public interface OnMenuCloseListener {
    void onClose();
}
