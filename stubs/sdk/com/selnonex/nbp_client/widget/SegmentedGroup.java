// Stand-in for the android-segmented library's SegmentedGroup, which the app uses under its own
// package: a RadioGroup shown as segments.
package com.selnonex.nbp_client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of radio buttons shown as segments (the skin page's local and online tabs).
 */
public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
