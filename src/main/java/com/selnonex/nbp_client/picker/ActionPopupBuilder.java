/*
 * Collects a list holder, adapter, listener, gravity and cancel flag, and build turns them into an
 * ActionPopup whose content is the ListView the holder makes from the adapter. Gravity defaults to
 * the bottom edge and cancelling stays off until cancelable is called. setContentHolder must run
 * before build, which calls createView on the holder; the listener may be left unset.
 */
package com.selnonex.nbp_client.picker;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selnonex.nbp_client.popup.ActionPopup;
import com.selnonex.nbp_client.popup.PickListener;

/**
 * Builds an ActionPopup: a list of choices from the adapter; a tap on a row goes to the listener.
 */
public final class ActionPopupBuilder {
    private final Context context;
    private ListHolder holder;
    private boolean cancelable;
    private int gravity = PickerConstants.DEFAULT_GRAVITY;
    private BaseAdapter adapter;
    private PickListener listener;

    public ActionPopupBuilder(Context context) {
        this.context = context;
    }

    public ActionPopupBuilder setContentHolder(ListHolder holder) {
        this.holder = holder;
        return this;
    }

    /** A tap outside the list or the back key closes it. */
    public ActionPopupBuilder cancelable() {
        this.cancelable = true;
        return this;
    }

    public ActionPopupBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ActionPopupBuilder setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public ActionPopupBuilder setListener(PickListener listener) {
        this.listener = listener;
        return this;
    }

    public ActionPopup build() {
        ListView list = holder.createView(context, adapter);
        // The popup is created before the click listener, so the listener can pass this same popup
        // to onPickAction.
        final ActionPopup popup = new ActionPopup(context, list, gravity, cancelable);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap does nothing; nothing here dismisses the popup on a
                // tap, so closing it is up to the listener.
                if (listener != null) {
                    listener.onPickAction(popup, position);
                }
            }
        });
        return popup;
    }
}
