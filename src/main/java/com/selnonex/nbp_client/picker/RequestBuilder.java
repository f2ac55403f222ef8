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
public final class RequestBuilder {
    private final Context context;
    private AvatarRequest request;
    private boolean cancelable;
    private int gravity = RequestConstants.REQUEST_TYPE;
    private BaseAdapter adapter;
    private PickListener listener;

    public RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder setRequest(AvatarRequest request) {
        this.request = request;
        return this;
    }

    /** A tap outside the list or the back key closes it. */
    public RequestBuilder withAuth() {
        this.cancelable = true;
        return this;
    }

    public RequestBuilder setRequestType(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public RequestBuilder setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public RequestBuilder setListener(PickListener listener) {
        this.listener = listener;
        return this;
    }

    public ActionPopup build() {
        ListView list = request.createView(context, adapter);
        final ActionPopup popup = new ActionPopup(context, list, gravity, cancelable);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onPickAction(popup, position);
                }
            }
        });
        return popup;
    }
}
