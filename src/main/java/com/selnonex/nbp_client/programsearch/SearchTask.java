/*
 * Runs the search off the UI thread: it loads programs matching the trimmed query from
 * EpgRepository into fragment.results, then messages the fragment's handler to display them.
 */
package com.selnonex.nbp_client.programsearch;

import android.os.Message;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.epg.EpgRepository;

/** 具体搜索任务 */
final class SearchTask implements Runnable
{
    final SearchClickListener listener;

    SearchTask(SearchClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        listener.fragment.results = EpgRepository.getInstance(NbpApp.getAppContext()).loadProgramsByDate(listener.fragment.searchInput.getText().toString().trim());
        // If the loading dialog was already dismissed, the results are stored but no message is
        // sent.
        if (LoadingDialog.isLoadingShowing())
        {
            Message msg = new Message();
            listener.fragment.handler.sendMessage(msg);
        }
    }
}
