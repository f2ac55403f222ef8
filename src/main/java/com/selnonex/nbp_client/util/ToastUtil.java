/*
 * Shows short toasts with the app's toast_item layout, raised from the bottom of the screen.
 */
package com.selnonex.nbp_client.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;

public final class ToastUtil
{
    private static Toast toast = null;

    /**
     * Inflates a new view on every call but reuses one Toast, so each call replaces the shared
     * toast's view and text before showing it again.
     */
    public static void show(String text)
    {
        LayoutInflater layoutinflater = (LayoutInflater)NbpApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutinflater.inflate(R.layout.toast_item, null);
        TextView textview = (TextView)view.findViewById(R.id.tv_toast);
        textview.setText(text);
        // Created lazily on first use, with the application context.
        if (toast == null)
        {
            toast = new Toast(NbpApp.getAppContext());
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        // Raised 200 px from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setView(view);
        toast.show();
    }
}
