/*
 * Builds one clickable button per SwipeMenuItem, in the menu's order, with the item's icon above
 * its title. A tap is forwarded to the listener as this view plus the button's index. Package code
 * sets the row's SwipeMenuLayout, its list position and the listener after construction, and taps
 * are ignored until both the listener and the layout are set.
 */
package com.selnonex.nbp_client.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The buttons of one row's swipe menu, side by side; the id of each button is its index.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private SwipeMenuLayout layout;
    private OnSwipeItemClickListener listener;
    private int position;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        setOrientation(HORIZONTAL);
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            LinearLayout button = new LinearLayout(getContext());
            button.setId(index++);
            button.setOrientation(VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundDrawable(item.getBackground());
            button.setOnClickListener(this);
            // Icon and title are each optional, so an item with neither yields an empty button
            // showing only its background.
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                button.addView(icon);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                title.setTextColor(item.getTitleColor());
                title.setGravity(Gravity.CENTER);
                button.addView(title);
            }
            // Each button takes the item's own width and the full row height, so the menu's width
            // is the sum of the item widths.
            addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onClick(View v) {
        // A tap is dropped unless the layout reports the menu as open.
        if (listener != null && layout != null && layout.isOpen()) {
            listener.onItemClick(this, v.getId());
        }
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setLayout(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.listener = listener;
    }
}
