/*
 * Applies an order list result (what 0, code in arg1, list in obj) to the order screen on the
 * handler's thread, dismissing any loading dialog that is still showing before anything else.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.util.ToastUtil;

import java.util.List;

final class MyOrderHandler extends Handler
{
    final MyOrderActivity activity;

    MyOrderHandler (MyOrderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage (Message msg)
    {
        switch (msg.what)
        {
            case 0:
                if (LoadingDialog.isLoadingShowing())
                {
                    LoadingDialog.dismissLoading();
                }
                switch (msg.arg1)
                {
                    case 0:
                        // A success with a null list changes nothing, not even the refresh
                        // indicator.
                        if (null != msg.obj)
                        {
                            // A refresh replaces the shown orders; any other load appends the new
                            // page to them.
                            if (activity.isRefreshing)
                            {
                                activity.orders.clear();
                            }
                            activity.orders.addAll((List) msg.obj);
                            activity.adapter.notifyDataSetChanged();
                            activity.listView.onRefreshComplete();

                            // The buy button shows only when the combined list ends up empty.
                            if (activity.orders.size() == 0)
                            {
                                activity.goBuyButton.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                activity.goBuyButton.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        // On failure, a non-refresh load decrements activity.page so the failed
                        // page is not counted; in both cases the refresh indicator is stopped and
                        // the code is shown, e.g. arg1 3 appends (3).
                        if (!activity.isRefreshing)
                        {
                            activity.page--;
                        }
                        activity.listView.onRefreshComplete();
                        ToastUtil.show(activity.getString(R.string.search_fail) + " (" + msg.arg1 + ")");
                }
                break;
        }
    }
}
