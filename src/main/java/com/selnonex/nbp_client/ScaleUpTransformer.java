/*
 * Grows the canvas as the menu opens, from 0.75 when closed to 1.0 when open (0.25 × percentOpen +
 * 0.75, so half open gives 0.875), pivoting half a width left of the canvas at mid height.
 */
package com.selnonex.nbp_client;

import android.graphics.Canvas;

import com.selnonex.nbp_client.slidingmenu.lib.SlidingMenu;

final class ScaleUpTransformer implements SlidingMenu.CanvasTransformer
{
    final MainActivity activity;

    ScaleUpTransformer (MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void transformCanvas (Canvas canvas, float percentOpen)
    {
        float scale = (float) (percentOpen * 0.25 + 0.75);
        canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
    }
}
