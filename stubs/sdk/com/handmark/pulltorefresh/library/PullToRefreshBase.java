// Stand-in for Android-PullToRefresh's PullToRefreshBase (served only as an apklib), for the two of
// its types that the code uses: Mode, which ends of the list may be pulled, and OnRefreshListener2,
// onPullDownToRefresh() when the list is pulled down at its top, onPullUpToRefresh() when pulled up
// at its end (the library's pass the pulled view, which the code does not take).
package com.handmark.pulltorefresh.library;

public final class PullToRefreshBase {
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }
}
