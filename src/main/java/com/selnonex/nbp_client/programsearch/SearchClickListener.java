/*
 * Starts a search when the search button is tapped. The keyboard is hidden, and a blank query only
 * shows a toast. Otherwise the loading dialog is shown and a SearchTask runs on a new thread.
 */
package com.selnonex.nbp_client.programsearch;

import android.view.View;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.util.KeyboardUtil;
import com.selnonex.nbp_client.util.ToastUtil;

/**
 * 搜索按钮click
 * 
 * 
 */
final class SearchClickListener implements View.OnClickListener
{
    final ProgramSearchFragment fragment;

    SearchClickListener(ProgramSearchFragment programSearchFragment)
    {
        fragment = programSearchFragment;
    }

    @Override
    public final void onClick(View v)
    {
        KeyboardUtil.hideKeyboard(fragment.getView());
        if (fragment.searchInput.getText().toString().trim().equals(""))
        {
            ToastUtil.show(fragment.getString(R.string.programserach_cannot_null));
        }
        else
        {
            // The dialog must be showing before the task starts, because SearchTask only reports
            // results while it is showing.
            LoadingDialog.showLoading(fragment.getActivity(), fragment.getString(R.string.pull_to_refresh_refreshing_label)); // 显示刷新
            Thread search = new Thread(new SearchTask(this));
            search.start();
        }
    }
}
