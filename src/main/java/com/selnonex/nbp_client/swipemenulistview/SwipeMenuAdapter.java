/*
 * Decorates another ListAdapter so that each row can carry a swipe menu. Every data and observer
 * call passes straight to the wrapped adapter; only getView differs. A new row is built by
 * creating a SwipeMenu, letting the subclass fill it, and wrapping it in a SwipeMenuView that
 * reports clicks back here. That view is placed beside the wrapped adapter's row view in a
 * SwipeMenuLayout. Recycled rows keep the menu they were built with.
 */
package com.selnonex.nbp_client.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's own adapter: every row comes back inside a SwipeMenuLayout with the menu that
 * onCreateMenu fills; a tap on a menu button goes to onItemMenuClick.
 */
public abstract class SwipeMenuAdapter implements WrapperListAdapter, OnSwipeItemClickListener {
    private final Context context;
    private final ListAdapter adapter;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public abstract void onCreateMenu(SwipeMenu menu);

    public abstract void onItemMenuClick(SwipeMenuView view, int index);

    @Override
    public void onItemClick(SwipeMenuView view, int index) {
        // Clicks from every row's SwipeMenuView arrive here and go on to the subclass; the view
        // was given its row's position in getView.
        onItemMenuClick(view, index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // Any other convertView, including null, means building a new row, so onCreateMenu runs
        // once per built row, not once per position.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // A recycled row may still be open from the position it showed before, so it is closed
            // before it is refilled.
            layout.closeMenu();
            // The wrapped adapter refills the existing content view in place.
            adapter.getView(position, layout.getContentView(), parent);
        } else {
            SwipeMenu menu = new SwipeMenu(context);
            onCreateMenu(menu);
            SwipeMenuView menuView = new SwipeMenuView(menu);
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menuView);
        }
        // Set on both paths, because a recycled layout now stands for a different position.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
