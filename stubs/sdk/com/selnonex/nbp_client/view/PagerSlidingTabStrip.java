// Stand-in for the PagerSlidingTabStrip library, which the app uses under its own package: a tab
// strip for a ViewPager.
package com.selnonex.nbp_client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the pager adapter. A tap on a tab turns the pager to
 * its page; an indicator line under the tabs follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int UNDERLINE_COLOR = 0x1A000000;

    /** Told of every page change of the pager after the strip. */
    public ViewPager.OnPageChangeListener delegatePageListener;

    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int current;
    private float offset;
    /**
     * Both heights start at 0 here, so neither the indicator nor the underline shows until it is
     * set, unlike the library, whose defaults are a few dp.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int indicatorColor = 0xFF666666;
    /**
     * Starts at 0, so no dividers are drawn until a color is set, unlike the library, which draws
     * faint dividers by default.
     */
    private int dividerColor;
    private int textSize;
    private int tabBackground;
    private boolean expand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /** With true, tabs share the strip's width equally. */
    public void setShouldExpand(boolean shouldExpand) {
        expand = shouldExpand;
        notifyDataSetChanged();
    }

    /** Tab text size in px. */
    public void setTextSize(int px) {
        textSize = px;
        notifyDataSetChanged();
    }

    /** The drawable resource each tab gets as its background. */
    public void setTabBackground(int resId) {
        tabBackground = resId;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager adapter's pages. */
    public void notifyDataSetChanged() {
        if (pager == null) {
            return;
        }
        tabs.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // A pager without an adapter fails here with a NullPointerException, where the library's
        // setViewPager throws IllegalStateException up front.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            // Tabs are plain text only, without the library's icon tabs or its all-caps text by
            // default.
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, expand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        current = pager.getCurrentItem();
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabs.getChildCount();
        if (count == 0 || current >= count) {
            return;
        }
        int height = getHeight();
        paint.setColor(UNDERLINE_COLOR);
        canvas.drawRect(0, height - underlineHeight, tabs.getWidth(), height, paint);
        View tab = tabs.getChildAt(current);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (offset > 0 && current + 1 < count) {
            View next = tabs.getChildAt(current + 1);
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        if (dividerColor != 0) {
            paint.setColor(dividerColor);
            for (int i = 0; i < count - 1; i++) {
                int x = tabs.getChildAt(i).getRight();
                canvas.drawRect(x, height / 4, x + 1, height * 3 / 4, paint);
            }
        }
    }

    /** Keeps the current tab in the middle of the strip as far as the strip scrolls. */
    private void scrollToCurrent() {
        View tab = tabs.getChildAt(current);
        if (tab != null) {
            // Centers the tab, where the library keeps it at a fixed offset from the strip's left
            // edge.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            current = position;
            offset = positionOffset;
            scrollToCurrent();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            current = position;
            offset = 0;
            scrollToCurrent();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };
}
