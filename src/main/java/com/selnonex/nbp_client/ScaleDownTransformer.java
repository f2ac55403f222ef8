/*
 * Shrinks the canvas as the menu opens, pivoting at the left edge halfway down: the scale is 1 -
 * 0.25 × percentOpen, so closed gives 1.0, half open 0.875 and fully open 0.75.
 */
package com.selnonex.nbp_client;

import android.graphics.Canvas;

import com.selnonex.nbp_client.slidingmenu.lib.SlidingMenu;

final class ScaleDownTransformer implements SlidingMenu.CanvasTransformer
{
    final MainActivity activity;

    ScaleDownTransformer (MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void transformCanvas (Canvas canvas, float percentOpen)
    {
        float scale = (float) (1 - percentOpen * 0.25);
        canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
    }
}
