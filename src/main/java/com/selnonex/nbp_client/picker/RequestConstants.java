package com.selnonex.nbp_client.picker;

import android.view.Gravity;

public final class RequestConstants {
    /** Where the choice list appears: at the bottom of the screen. */
    public static final int REQUEST_TYPE = Gravity.BOTTOM;

    private RequestConstants() {
    }
}
