/*
 * One page of the category channel grid, created through newInstance with a category title and a
 * page position stored in its arguments. onCreate reads them back and seeds selectedIndex from
 * ChannelManager's page index. onStart registers on EventBus and builds a fresh adapter over
 * ChannelManager's channels for the title, and onStop unregisters. A click writes the selection
 * into ChannelManager and posts PageIndexChangedEvent, then ChannelSelectedEvent, which registered
 * pages answer by redrawing so the highlight moves.
 */
package com.selnonex.nbp_client.details.channels;

import android.os.Bundle;

import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.ui2.EpgRefreshedEvent;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;
import com.selnonex.nbp_client.ui2.ChannelSelectedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class ChannelGridPageFragment extends ChannelGridFragment
{
	String title;

  private int position;

  List channels;

  private ChannelGridAdapter adapter;

  /**
   * Grid position to select when the adapter is rebuilt; ChannelGridAdapter overwrites it whenever
   * it paints the highlighted cell.
   */
  int selectedIndex = 0;

  public static ChannelGridPageFragment newInstance(String title, int position)
  {
    ChannelGridPageFragment fragment = new ChannelGridPageFragment();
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
    // The page position goes to setSelectedIndex, and the cell index within this page goes to
    // setPageIndex.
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
    this.selectedIndex = ChannelManager.getInstance().getPageIndex();
  }

  /**
   * Reloads the category's list and builds a new adapter, then selectItem restores the last
   * highlighted position.
   */
  public final void onEventMainThread(EpgRefreshedEvent event)
  {

    this.channels = ChannelManager.getInstance().getChannelsOf(this.title);
    this.adapter = new ChannelGridAdapter(this, this.channels);
    setGridAdapter(this.adapter);
    selectItem(this.selectedIndex);
  }

  public final void onEventMainThread(ChannelSelectedEvent event)
  {
    this.adapter.notifyDataSetChanged();
  }


  @Override
  public final void onStart()
  {
    super.onStart();
    // Events reach this page only between this call and unregister in onStop.
    EventBus.getDefault().register(this);
    
    this.channels = ChannelManager.getInstance().getChannelsOf(this.title);
    this.adapter = new ChannelGridAdapter(this, this.channels);
    setGridAdapter(this.adapter);
    selectItem(this.selectedIndex);
  }
  
  @Override
  public final void onStop()
  {
	EventBus.getDefault().unregister(this);
    super.onStop();
  }
}
