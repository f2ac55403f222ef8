/*
 * Hosts the program search screen: a search field and button, an expandable result list and a
 * no-result text. The button's SearchClickListener starts a background SearchTask, which stores
 * results in this fragment and signals handler. The handler's SearchResultHandler then builds the
 * adapter and shows the list. EventBus delivers EPG refreshes and menu openings while the fragment
 * is started.
 */
package com.selnonex.nbp_client.programsearch;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.ui2.EpgRefreshedEvent;
import com.selnonex.nbp_client.ui2.MenuOpenedEvent;
import com.selnonex.nbp_client.util.KeyboardUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class ProgramSearchFragment extends Fragment
{
    /**
     * Created with the fragment, so its messages are handled on the thread that constructs the
     * fragment.
     */
    Handler handler = new SearchResultHandler(this);
    /** 搜索栏输入框 */
    EditText searchInput;
    /**
     * Date key to DateGroup, written by SearchTask on its worker thread and read by the handler.
     */
    Map results;
    /**
     * Stays null until a search returns at least one date group.
     */
    ProgramSearchAdapter adapter;
    ExpandableListView expandableListView;
    TextView noProgramView;
    private TextView searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_programsearch, null);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        searchInput = (EditText) view.findViewById(R.id.searchText);
        noProgramView = (TextView) view.findViewById(R.id.noProgram);

        searchButton = (TextView) view.findViewById(R.id.searchButton);

        expandableListView.setGroupIndicator(null);
        expandableListView.setDividerHeight(0);
        
        searchButton.setOnClickListener(new SearchClickListener(this));

        return view;
    }

    // -------------------------------- event bus
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * An EPG refresh redraws the existing rows; with no adapter yet there is nothing to redraw.
     */
    public void onEventMainThread(EpgRefreshedEvent event)
    {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(MenuOpenedEvent event)
    {
        // Any NullPointerException raised while hiding the keyboard is swallowed so the event
        // handler does not fail.
        try {
        	KeyboardUtil.hideKeyboard(getView());
		} catch (NullPointerException e) {
		}
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the screen clears the query and hides the keyboard.
        searchInput.setText("");
        KeyboardUtil.hideKeyboard(getView());
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the fragment is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    
    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
