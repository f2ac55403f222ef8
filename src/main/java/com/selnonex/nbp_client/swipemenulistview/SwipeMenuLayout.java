/*
 * A swipe works by scrolling this FrameLayout horizontally. A scroll of 0 shows only the content,
 * and a scroll equal to the menu width shows the whole menu. SwipeMenuListView passes each touch
 * of a horizontal swipe to onSwipe. onSwipe also feeds a GestureDetector whose listener is given
 * this layout, and it reads isFling on release. openMenu and closeMenu keep the open flag in step
 * with the scroll.
 */
package com.selnonex.nbp_client.swipemenulistview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * One row: its content, with the menu laid out just past the right edge. Dragging to the left
 * scrolls the menu into view; on release it opens fully after a fling or past half its width,
 * else it closes.
 */
public class SwipeMenuLayout extends FrameLayout {
    private final View contentView;
    private final SwipeMenuView menuView;
    private final GestureDetector gestureDetector;
    boolean isFling;
    final int minFling;
    final int maxVelocityX;
    private float downX;
    private int downScroll;
    private boolean open;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        float density = getResources().getDisplayMetrics().density;
        // Thresholds are in pixels scaled by density. On a 2.0 density screen minFling is 30 and
        // maxVelocityX is -1000; the sign matches leftward motion, whose x velocity is negative.
        minFling = (int) (15 * density);
        maxVelocityX = (int) (-500 * density);
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener(this));
        menuView.setLayout(this);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // The menu is laid out from width to width plus its measured width, off-screen until
        // scrolled. For example, a 720-pixel row with a 200-pixel menu places it at 720 to 920.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), bottom - top);
    }

    /** Follows one touch event of a horizontal swipe (list coordinates). */
    boolean onSwipe(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downScroll = getScrollX();
            break;
        case MotionEvent.ACTION_MOVE:
            // The drag distance is added to the scroll at touch down, so a drag can also start
            // from an open menu. For example, downX 500, current x 420 and downScroll 0 give 80.
            int x = (int) (downX - event.getX()) + downScroll;
            // Clamped to 0 through the menu width, so the row never scrolls right of its rest
            // position or past the menu.
            scrollTo(Math.max(0, Math.min(x, menuView.getWidth())), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // With a 200-pixel menu, a release scrolled past 100 opens it. A zero-width menu
            // always closes, even after a fling.
            if ((isFling || getScrollX() > menuView.getWidth() / 2) && menuView.getWidth() > 0) {
                openMenu();
            } else {
                closeMenu();
            }
            break;
        default:
            break;
        }
        return true;
    }

    boolean isOpen() {
        return open;
    }

    void openMenu() {
        open = true;
        scrollTo(menuView.getWidth(), 0);
    }

    void closeMenu() {
        open = false;
        scrollTo(0, 0);
    }

    View getContentView() {
        return contentView;
    }

    void setPosition(int position) {
        menuView.setPosition(position);
    }
}
