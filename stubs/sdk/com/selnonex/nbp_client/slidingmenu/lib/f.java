// Stand-in for the SlidingMenu library's canvas transformer, under the name the app uses.
package com.selnonex.nbp_client.slidingmenu.lib;

import android.graphics.Canvas;

/**
 * Canvas transformer of a SlidingMenu layer: a(canvas, percentOpen) changes the canvas before the
 * layer draws; percentOpen runs from 0 (content shown) to 1 (menu shown).
 */
public interface f {
    void a(Canvas canvas, float percentOpen);
}
