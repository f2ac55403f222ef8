package com.selnonex.nbp_client.picker;

import android.view.Gravity;

public final class PickerConstants {
    /** Where the choice list appears: at the bottom of the screen. */
    public static final int DEFAULT_GRAVITY = Gravity.BOTTOM;

    private PickerConstants() {
    }
}
