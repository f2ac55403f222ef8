/*
 * Shows the channel categories as a styled tab strip over a ViewPager whose ChannelPagerAdapter
 * reads this fragment's channelTypes and channelMode. Creating the view loads the categories from
 * ChannelManager, restores the saved category position and reads the display mode from
 * preferences. While the view exists, a ChannelMessage rereads the mode and rebuilds the pages,
 * and a CategoryChangedEvent moves the pager to the selected category.
 */
package com.selnonex.nbp_client.details.channels;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.ui2.ChannelMessage;
import com.selnonex.nbp_client.ui2.CategoryChangedEvent;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelsFragment extends Fragment {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	/**
	 * Read by the adapter to choose the page type, where 1 means EPG list pages; it stays -1 until
	 * onCreateView reads preferences.
	 */
	int channelMode;
	private Preferences prefs;
	
	private ChannelPagerAdapter pagerAdapter;
	
	/**
	 * Indexed by page position in ChannelPagerAdapter, and replaced wholesale in onCreateView.
	 */
	List channelTypes;
	
	public ChannelsFragment()
    {
        channelMode = -1;
        channelTypes = new ArrayList();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered when the view is created and unregistered when it is destroyed.
		EventBus.getDefault().register(this);
		View root = inflater.inflate(R.layout.activity_details_channels_fragment, null);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		prefs = new Preferences(NbpApp.getAppContext());
		tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.channel_type_tabs);
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, dm));
		tabStrip.setShouldExpand(true);
		tabStrip.setUnderlineHeight((int) getResources().getDimension(R.dimen.actionbar_tab_underline_height));
		tabStrip.setBackgroundResource(R.color.tab_strip_bg);
		tabStrip.setDividerColor(0x1A000000);
		tabStrip.setIndicatorColor(0xFFFF8C00);
		tabStrip.setTextSize((int) getResources().getDimension(R.dimen.actionbar_tab_text_size));
		tabStrip.setTabBackground(android.R.drawable.list_selector_background);
		
		tabStrip.delegatePageListener = new ChannelPageChangeListener(this);
		
		pager = (ViewPager) root.findViewById(R.id.channel_type_pager);
	
		// The adapter keeps this fragment rather than the list, so it sees the list assigned on
		// the next step.
		pagerAdapter = new ChannelPagerAdapter(this, getFragmentManager());
		
		channelTypes = ChannelManager.getInstance().getCategories();
		// Null categories leave the pager without an adapter and the tab strip unbound.
		if (channelTypes != null) {
			if (1 == channelTypes.size()) {
				tabStrip.setVisibility(View.GONE);
			}
			if(pagerAdapter != null) {
				pager.setAdapter(pagerAdapter);
			}
			tabStrip.setViewPager(pager);
			tabStrip.notifyDataSetChanged();
		}	
		// Restores the saved category position (default 0) into ChannelManager, then moves the
		// pager to the index it reports.
		ChannelManager.getInstance().selectCategory(prefs.getInt("Position", 0));
		pager.setCurrentItem(ChannelManager.getInstance().getSelectedIndex());
		Preferences sharePref = new Preferences(getActivity());
        // The mode defaults to 1 when no CHANNEL_MODE preference is stored.
        channelMode = sharePref.getInt("CHANNEL_MODE", 1);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so events reach this fragment only while
		// its view exists.
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(ChannelMessage msg) {
		Preferences sharePref = new Preferences(getActivity());
		channelMode = sharePref.getInt("CHANNEL_MODE", 1);
		// Because the adapter returns POSITION_NONE, this rebuilds every page in the newly read
		// mode.
		pagerAdapter.notifyDataSetChanged();
		
	}
	
	public void onEventMainThread(CategoryChangedEvent event) {    	
        pager.setCurrentItem(ChannelManager.getInstance().getSelectedIndex());
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
}
