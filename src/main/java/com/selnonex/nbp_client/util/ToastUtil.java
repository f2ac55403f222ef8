package com.selnonex.nbp_client.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;

public final class ToastUtil
{
    private static Toast t = null;

    /**
     * Reuses a single Toast and swaps in a freshly inflated view each call. Must run on a thread
     * with a Looper, normally the main thread.
     */
    public static void show(String s)
    {
        LayoutInflater layoutinflater = (LayoutInflater)NbpApp.getAppContext().getSystemService("layout_inflater");
        View view = layoutinflater.inflate(R.layout.toast_item, null);
        TextView textview = (TextView)view.findViewById(R.id.tv_toast);
        textview.setText(s);
        if (t == null)
        {
            t = new Toast(NbpApp.getAppContext());
        }
        // 0 is Toast.LENGTH_SHORT.
        t.setDuration(0);
        // 80 is Gravity.BOTTOM, raised 200 px from the bottom edge.
        t.setGravity(80, 0, 200);
        t.setView(view);
        t.show();
    }
}
