package com.selnonex.nbp_client.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog holding a list of choices, at the edge of the screen that its gravity names.
 */
public final class ActionPopup extends Dialog {

    public ActionPopup(Context context, View content, int gravity, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        getWindow().setGravity(gravity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the choices. */
    public void execute() {
        show();
    }
}
