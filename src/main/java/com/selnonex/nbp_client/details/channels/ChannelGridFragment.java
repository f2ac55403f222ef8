package com.selnonex.nbp_client.details.channels;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Base of a channel page shown as a grid: the grid is built in code, gets the adapter given to
 * setGridAdapter, and hands a tapped position on to onChannelClick.
 */
public abstract class ChannelGridFragment extends Fragment
{
	private final Handler handler = new Handler();
	private final Runnable requestFocus = new ChannelGridFocusRunnable(this);
	ListAdapter listAdapter;
	GridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		gridView = new GridView(getActivity());
		gridView.setNumColumns(3);
		gridView.setOnItemClickListener(new ChannelGridItemClickListener(this));
		if (listAdapter != null)
			gridView.setAdapter(listAdapter);
		handler.post(requestFocus);
		return gridView;
	}

	@Override
	public void onDestroyView()
	{
		handler.removeCallbacks(requestFocus);
		gridView = null;
		super.onDestroyView();
	}

	public final void setGridAdapter(ListAdapter adapter)
	{
		listAdapter = adapter;
		if (gridView != null)
			gridView.setAdapter(adapter);
	}

	public final void selectItem(int position)
	{
		gridView.setSelection(position);
	}

	final void onListItemClick(int position)
	{
		onChannelClick(position);
	}

	public abstract void onChannelClick(int position);
}
