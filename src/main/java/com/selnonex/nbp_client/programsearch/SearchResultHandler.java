/*
 * Shows the results of a finished search on the handler's thread. It ignores the message contents
 * and reads fragment.results: an empty map shows the no-program text, otherwise a new adapter is
 * set and every group is expanded. The loading dialog is dismissed in both cases.
 */
package com.selnonex.nbp_client.programsearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnonex.nbp_client.dialog.LoadingDialog;

/**
 * 搜索完成后，控制显示搜索结果
 * 
 * 
 */
final class SearchResultHandler extends Handler
{
    final ProgramSearchFragment fragment;

    SearchResultHandler(ProgramSearchFragment programSearchFragment)
    {
        fragment = programSearchFragment;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (fragment.results.size() == 0)
        {
            fragment.noProgramView.setVisibility(View.VISIBLE);
            fragment.expandableListView.setVisibility(View.INVISIBLE);
        }
        else
        {
            fragment.noProgramView.setVisibility(View.INVISIBLE);

            // A fresh adapter per search replaces the previous results in the list.
            fragment.adapter = new ProgramSearchAdapter(fragment, fragment.getActivity(), fragment.results);
            fragment.expandableListView.setAdapter(fragment.adapter);
            fragment.expandableListView.setVisibility(View.VISIBLE);
            fragment.adapter.notifyDataSetChanged();
            int groupCount = fragment.adapter.getGroupCount();
            // Groups start collapsed, so each is expanded to show all results at once.
            for (int i = 0; i < groupCount; i++)
            {
                fragment.expandableListView.expandGroup(i);
            }
        }
        LoadingDialog.dismissLoading(); // 隐藏刷新
    }

}
