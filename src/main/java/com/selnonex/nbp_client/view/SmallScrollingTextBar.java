package com.selnonex.nbp_client.view;

import android.content.Context;
import android.view.View;

/**
 * Ad bar of the player's small (portrait) window: the same scrolling text as ScrollingTextBar,
 * shown while the player is in small mode.
 */
public class SmallScrollingTextBar extends ScrollingTextBar {

    public SmallScrollingTextBar(Context context, View rootView) {
        super(context, rootView, true);
    }
}
