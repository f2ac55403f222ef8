// Stand-in for Android-PullToRefresh's two-way refresh listener, under the name the code uses:
// a() when the list is pulled down at its top, b() when pulled up at its end.
package com.handmark.pulltorefresh.library;

public interface l {
    void a();

    void b();
}
