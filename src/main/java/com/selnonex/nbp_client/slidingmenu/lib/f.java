package com.selnonex.nbp_client.slidingmenu.lib;

import android.graphics.Canvas;

/**
 * Canvas transformer of a SlidingMenu layer: a(canvas, percentOpen) changes the canvas before the
 * layer draws; percentOpen runs from 0 (content shown) to 1 (menu shown).
 */
public interface f {
    void a(Canvas canvas, float percentOpen);
}
