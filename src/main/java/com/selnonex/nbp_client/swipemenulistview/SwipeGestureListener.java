package com.selnonex.nbp_client.swipemenulistview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwipeMenuLayout swipeLayout;

    SwipeGestureListener(SwipeMenuLayout swipeMenuLayout) {
        this.swipeLayout = swipeMenuLayout;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        this.swipeLayout.isFling = false;
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        if (motionEvent.getX() - motionEvent2.getX() > this.swipeLayout.minFling && f < this.swipeLayout.maxVelocityX) {
            this.swipeLayout.isFling = true;
        }
        return super.onFling(motionEvent, motionEvent2, f, f2);
    }
}
