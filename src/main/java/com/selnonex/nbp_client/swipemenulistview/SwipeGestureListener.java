/*
 * Gesture callbacks that feed fling detection into a SwipeMenuLayout: each down event clears its
 * isFling flag, and a fling sets it only on a large, slow enough leftward move.
 */
package com.selnonex.nbp_client.swipemenulistview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwipeMenuLayout swipeLayout;

    SwipeGestureListener(SwipeMenuLayout swipeMenuLayout) {
        this.swipeLayout = swipeMenuLayout;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        this.swipeLayout.isFling = false;
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 is the down event and e2 the current one, so a difference above minFling means the
        // finger moved left.
        if (e1.getX() - e2.getX() > this.swipeLayout.minFling && velocityX < this.swipeLayout.maxVelocityX) {
            this.swipeLayout.isFling = true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
