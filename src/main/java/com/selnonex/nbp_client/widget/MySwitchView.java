package com.selnonex.nbp_client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of a setting row, showing its on and off captions.
 */
public class MySwitchView extends Switch {

    public MySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
