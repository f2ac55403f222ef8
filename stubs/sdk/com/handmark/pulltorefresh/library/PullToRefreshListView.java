// Stand-in for Android-PullToRefresh's PullToRefreshListView (served only as an apklib), with the
// members the code uses: a ListView that calls its listener when a touch drags it past its top
// (onPullDownToRefresh()) or its end (onPullUpToRefresh()), as the mode allows, once until
// onRefreshComplete() ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
    private PullToRefreshBase.OnRefreshListener2 listener;
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    private boolean refreshing;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 listener) {
        this.listener = listener;
    }

    public final void setMode(PullToRefreshBase.Mode mode) {
        this.mode = mode;
    }

    /** The refresh is complete. */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent && !refreshing && listener != null) {
            if (deltaY < 0 && mode != PullToRefreshBase.Mode.PULL_FROM_END) {
                refreshing = true;
                listener.onPullDownToRefresh();
            } else if (deltaY > 0 && mode != PullToRefreshBase.Mode.PULL_FROM_START) {
                refreshing = true;
                listener.onPullUpToRefresh();
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
