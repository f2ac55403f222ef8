package com.selnonex.nbp_client.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a menu of buttons (made by the SwipeMenuCreator) when swiped to the
 * left. A vertical drag scrolls the list as usual; a horizontal one moves the touched row only.
 */
public class SwipeMenuListView extends ListView {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    OnMenuItemClickListener menuItemClickListener;
    SwipeMenuCreator menuCreator;
    /** The row the current or last swipe started on. */
    SwipeMenuLayout touchView;
    private OnMenuCloseListener menuCloseListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState;
    private boolean swipedRight;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new SwipeMenuListViewAdapter(this, getContext(), adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** Told when a horizontal swipe ends with no menu open. */
    public void setOnMenuCloseListener(OnMenuCloseListener listener) {
        this.menuCloseListener = listener;
    }

    /** Whether the last horizontal swipe went from left to right. */
    public boolean isLastSwipeRightward() {
        return swipedRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            touchState = TOUCH_NONE;
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            if (touchView != null && touchView.isOpen() && row != touchView) {
                // A touch elsewhere only closes the open menu.
                touchView.closeMenu();
                touchView = null;
                cancelListTouch(ev);
                return true;
            }
            touchView = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
            if (touchView != null) {
                touchView.onSwipe(ev);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchState == TOUCH_NONE) {
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    touchState = TOUCH_Y;
                } else if (Math.abs(ev.getX() - downX) > touchSlop) {
                    touchState = TOUCH_X;
                    cancelListTouch(ev);
                }
            }
            if (touchState == TOUCH_X) {
                if (touchView != null) {
                    touchView.onSwipe(ev);
                }
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touchState == TOUCH_X) {
                swipedRight = ev.getX() > downX;
                if (touchView != null) {
                    touchView.onSwipe(ev);
                }
                if ((touchView == null || !touchView.isOpen()) && menuCloseListener != null) {
                    menuCloseListener.onClose();
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends the list's own handling of this gesture (press, long press, scrolling). */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
