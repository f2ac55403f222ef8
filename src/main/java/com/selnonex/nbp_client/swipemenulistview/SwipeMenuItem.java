/*
 * Holds the look of one menu button as the caller sets it through the public setters. The
 * package-private getters let the menu view read these values when it builds the button. Title
 * size defaults to 14 and title colour to black.
 */
package com.selnonex.nbp_client.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width in pixels, and a title and/or an icon.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable icon;
    /**
     * In pixels, not dp; stays 0 unless setWidth is called.
     */
    private int width;
    private String title;
    private int titleSize = 14;
    private int titleColor = Color.BLACK;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Title size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** The icon, by drawable resource id. */
    public void setIcon(int resId) {
        // Resolved at once through the constructor's context, so getIcon returns a Drawable rather
        // than an id.
        icon = context.getResources().getDrawable(resId);
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }
}
