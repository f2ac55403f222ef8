package com.selnonex.nbp_client.picker;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The content of the choice list: one row per entry of the adapter.
 */
public final class ListHolder {

    ListView createView(Context context, ListAdapter adapter) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        return list;
    }
}
