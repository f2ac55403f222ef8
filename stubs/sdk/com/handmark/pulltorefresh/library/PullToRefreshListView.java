// Stand-in for Android-PullToRefresh's PullToRefreshListView (served only as an apklib), with the
// obfuscated member names the code uses: a ListView that calls its listener when a touch drags it
// past its top (a()) or its end (b()), as the mode allows, once until n() ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
    private l listener;
    private h mode = h.PULL_FROM_START;
    private boolean refreshing;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void a(l listener) {
        this.listener = listener;
    }

    public final void a(h mode) {
        this.mode = mode;
    }

    public final void a(ListAdapter adapter) {
        setAdapter(adapter);
    }

    /** The refresh is complete. */
    public final void n() {
        refreshing = false;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent && !refreshing && listener != null) {
            if (deltaY < 0 && mode != h.PULL_FROM_END) {
                refreshing = true;
                listener.a();
            } else if (deltaY > 0 && mode != h.PULL_FROM_START) {
                refreshing = true;
                listener.b();
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
