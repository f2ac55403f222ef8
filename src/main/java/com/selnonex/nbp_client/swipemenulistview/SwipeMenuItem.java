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

    /** The look of a text button: 18 sp titles. */
    public void applyDefaults() {
        titleSize = 18;
    }

    /** Titles in white, to stand out on the coloured background. */
    public void commitLayout() {
        titleColor = Color.WHITE;
    }

    /** Makes this a delete button without a title: the delete icon. */
    public void g() {
        icon = context.getResources().getDrawable(android.R.drawable.ic_menu_delete);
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
