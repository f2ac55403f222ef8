package com.selnonex.nbp_client.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.ad.AdDataManager;
import com.selnonex.nbp_client.ad.ScrollingTextAd;
import com.selnonex.nbp_client.ad.TextEntry;
import com.selnonex.nbp_client.channel.ChannelManager;

/**
 * Ad bar of the full-screen player: the selected channel's scrolling text from the ad schedule,
 * running along the bottom of the picture while the player is not in small mode.
 */
public class ScrollingTextBar {
    private final boolean forSmallMode;
    private final TextView textView;
    private ScrollingTextAd scrollingText;
    private boolean smallMode;

    public ScrollingTextBar(Context context, View rootView) {
        this(context, rootView, false);
    }

    ScrollingTextBar(Context context, View rootView, boolean forSmallMode) {
        this.forSmallMode = forSmallMode;
        textView = new TextView(context);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x80000000);
        textView.setVisibility(View.GONE);
        ((FrameLayout) rootView.findViewById(R.id.danmu_layout)).addView(textView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Reads the selected channel's scrolling text again (null when the schedule has none). */
    public void refreshData() {
        scrollingText = AdDataManager.findScrollingText(ChannelManager.getInstance().getSelectedChannel());
    }

    /** Shows the texts one after another in the running line, or hides it. */
    public void refreshView() {
        if (scrollingText == null || scrollingText.getTexts().isEmpty() || smallMode != forSmallMode) {
            hide();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object label : scrollingText.getTexts()) {
            text.append(((TextEntry) label).getText()).append("        ");
        }
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        textView.setSelected(true);
    }

    /** Small mode is the portrait window, otherwise the player is full screen. */
    public void setSmallMode(boolean small) {
        smallMode = small;
        refreshView();
    }

    public void hide() {
        textView.setVisibility(View.GONE);
    }
}
