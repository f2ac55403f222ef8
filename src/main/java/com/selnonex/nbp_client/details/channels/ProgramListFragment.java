package com.selnonex.nbp_client.details.channels;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Base of a channel page shown as rows with the current programme: the list is built in code, gets
 * the adapter given to setListAdapter, and hands a tapped position on to onChannelClick.
 */
public abstract class ProgramListFragment extends Fragment
{
	private final Handler handler = new Handler();
	private final Runnable requestFocus = new ProgramListFocusRunnable(this);
	ListAdapter listAdapter;
	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new ProgramItemClickListener(this));
		if (listAdapter != null)
			listView.setAdapter(listAdapter);
		handler.post(requestFocus);
		return listView;
	}

	@Override
	public void onDestroyView()
	{
		handler.removeCallbacks(requestFocus);
		listView = null;
		super.onDestroyView();
	}

	public final void setListAdapter(ListAdapter adapter)
	{
		listAdapter = adapter;
		if (listView != null)
			listView.setAdapter(adapter);
	}

	public final void selectItem(int position)
	{
		listView.setSelection(position);
	}

	/** Redraws every row, e.g. after the current programmes changed. */
	public final void refreshList()
	{
		listView.invalidateViews();
	}

	final void onListItemClick(int position)
	{
		onChannelClick(position);
	}

	public abstract void onChannelClick(int position);
}
