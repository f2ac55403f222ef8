// Stand-in for Android-PullToRefresh's refresh mode (served only as an apklib), under the name the
// code uses: which ends of the list may be pulled.
package com.handmark.pulltorefresh.library;

public enum h {
    PULL_FROM_START, PULL_FROM_END, BOTH
}
