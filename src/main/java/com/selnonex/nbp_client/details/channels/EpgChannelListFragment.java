/*
 * One category page of the EPG channel list, keyed by a title and a page position stored as
 * fragment arguments. onStart registers on EventBus and builds an EpgChannelListAdapter over
 * ChannelManager's channels for the title; onStop unregisters. Clicks write the selection back to
 * ChannelManager and post PageIndexChangedEvent, then ChannelSelectedEvent. Selection, category
 * and EPG events then rebuild or redraw the adapter.
 */
package com.selnonex.nbp_client.details.channels;

import android.os.Bundle;

import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.ui2.EpgRefreshedEvent;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;
import com.selnonex.nbp_client.ui2.CategoryChangedEvent;
import com.selnonex.nbp_client.ui2.ChannelSelectedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Same page behaviour as ChannelGridPageFragment, but it uses EpgChannelListAdapter and also reacts to
 * CategoryChangedEvent.
 */
public final class EpgChannelListFragment extends ProgramListFragment
{
	String title;

  private int position;

  List channels;

  private EpgChannelListAdapter adapter;

  int selectedIndex = 0;

  public static EpgChannelListFragment newInstance(String title, int position)
  {
    EpgChannelListFragment fragment = new EpgChannelListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("CHANNELIN_TITLE", title);
    bundle.putInt("CHANNELIN_POSITION", position);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public final void onChannelClick(int index)
  {
    Channel channel = (Channel)listAdapter.getItem(index);
    ChannelManager.getInstance().setSelectedChannel(channel.getServiceId());
    ChannelManager.getInstance().setCurrentCategory(this.title);
    ChannelManager.getInstance().setSelectedIndex(this.position);
    ChannelManager.getInstance().setPageIndex(index);
    EventBus.getDefault().post(new PageIndexChangedEvent());
    EventBus.getDefault().post(new ChannelSelectedEvent(channel));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.title = getArguments().getString("CHANNELIN_TITLE");
    this.position = getArguments().getInt("CHANNELIN_POSITION");
    // Seeds the starting row from the shared page index, which holds the row last clicked on
    // whichever page set it.
    this.selectedIndex = ChannelManager.getInstance().getPageIndex();
  }

  public final void onEventMainThread(EpgRefreshedEvent event)
  {
      // Example: with 4 categories, max is 4, so only the page at position 3 reloads its channels
      // and builds a new adapter. Pages 0 to 2 just redraw the list they already hold.
      Integer max = ChannelManager.getInstance().getCategories().size();
	  // only the last category page rebuilds its adapter
	  if(this.position == max-1){
		  this.channels = ChannelManager.getInstance().getChannelsOf(this.title);
		  this.adapter = new EpgChannelListAdapter(this, this.channels);
		  setListAdapter(this.adapter);
		  refreshList();
	  }else{
		  this.adapter.notifyDataSetChanged();
	  }

  }

  public final void onEventMainThread(ChannelSelectedEvent event)
  {
    this.adapter.notifyDataSetChanged();
  }

  public final void onEventMainThread(CategoryChangedEvent event)
  {
 	 // Reuses the list loaded in onStart, and selects the row from ChannelManager's page index
 	 // rather than from this page's own selectedIndex.
 	 this.adapter = new EpgChannelListAdapter(this, this.channels);
    setListAdapter(this.adapter);
    selectItem(ChannelManager.getInstance().getPageIndex());
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    EventBus.getDefault().register(this);
    
    this.channels = ChannelManager.getInstance().getChannelsOf(this.title);
    this.adapter = new EpgChannelListAdapter(this, this.channels);
    setListAdapter(this.adapter);
    selectItem(this.selectedIndex);
  }
  
  @Override
  public final void onStop()
  {
	EventBus.getDefault().unregister(this);
    super.onStop();
  }
}
