/*
 * Shows the saved favorites in a swipe-menu list and turns a tap into live playback of that
 * channel. onCreateView wires the swipe, touch, long-press and menu listeners defined beside it,
 * and those listeners reach back into favorites, adapter, listView, inflater and popupWindow.
 * onStart then loads the list from FavoriteStore and registers for EventBus, so EPG refreshes
 * redraw the rows. Each tap also times how long the previously tapped channel was on and, past
 * five seconds, hands an encoded report to a background ReportRunnable through the static fields.
 */
package com.selnonex.nbp_client.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.cia.CiaDao;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.swipemenulistview.SwipeMenuCreator;
import com.selnonex.nbp_client.swipemenulistview.SwipeMenuListView;
import com.selnonex.nbp_client.ui2.CategoryChangedEvent;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;
import com.selnonex.nbp_client.ui2.EpgRefreshedEvent;
import com.selnonex.nbp_client.ui2.MenuItemType;
import com.selnonex.nbp_client.ui2.ChannelSelectedEvent;
import com.selnonex.nbp_client.util.PacketBuffer;
import com.selnonex.nbp_client.util.Preferences;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class FavoriteFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Filled in onStart, not onCreateView; the same list object is given to the adapter, so the
	 * delete listeners update both by removing from this list.
	 */
	List favorites;
	FavoriteAdapter adapter;
	SwipeMenuListView listView;
	/**
	 * Seconds since the epoch of the previous tap, and that tap's service id below; both are null
	 * until the first tap.
	 */
	private Long lastClickTime = null;
	private String lastChannelId = null;

	private String lastServiceName = null;

	private Long clickTime = null;


	/**
	 * One popup at a time, replaced on every long press and dismissed in onStop.
	 */
	PopupWindow popupWindow;
	LayoutInflater inflater;

	final private String lastWatchKey = "LASTWATCH_SERVICEID";

	/**
	 * Static so that ReportRunnable can read the last payload and the reporter from its own
	 * thread.
	 */
	static String reportPayload = null;
	static CiaDao reporter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.layout_favorite_fragment, null);

		listView = (SwipeMenuListView) view.findViewById(R.id.smlv_favorite);

		SwipeMenuCreator creator = new FavoriteSwipeCreator(this);

		listView.setMenuCreator(creator);
		listView.setOnMenuCloseListener(new FavoriteSwipeListener(this));
		listView.setOnTouchListener(new FavoriteTouchListener(this));
		listView.setOnItemLongClickListener(new FavoriteLongClickListener(this));
		listView.setOnMenuItemClickListener(new FavoriteMenuItemListener(this));
		listView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
		// Loading on each start picks up favorites that were added or removed while the fragment
		// was stopped.
		favorites = FavoriteStore.getInstance(NbpApp.getAppContext())
				.getFavorites();
		adapter = new FavoriteAdapter(this, favorites);
		this.listView.setAdapter(adapter);
	}

	@Override
	public void onStop() {
		if (null != popupWindow)
			popupWindow.dismiss();
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(EpgRefreshedEvent e) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
							long id) {
		FavoriteInfo favInfo = (FavoriteInfo) adapter.getItem(pos);
		Channel channel = ChannelManager.getInstance().findChannel(
				favInfo.getServiceId());
		ChannelManager.getInstance().setSelectedChannel(channel.getServiceId());
		// The selected channel is set before the last category is selected, and pos is later used
		// as the page index inside that category, so the order of favorites must match that
		// category's order.
		ChannelManager.getInstance().selectLastCategory();

		final Preferences pres = new Preferences(NbpApp.getAppContext());
		pres.putString(lastWatchKey, channel.getServiceId());
		String clickedId = channel.getServiceId();

		// On the first tap the start time is now and the previous channel is the tapped one, so
		// elapsed is 0 and nothing is reported.
		if (lastClickTime == null){
			lastClickTime = System.currentTimeMillis()/1000;
			lastChannelId = clickedId;
		}


		Channel last = ChannelManager.getInstance().findChannel(lastChannelId);
		lastServiceName = last.getServiceName();
		clickTime = System.currentTimeMillis()/1000;

		// Example: tap A at 100, then B at 112; elapsed is 12, so A is reported with start 100 and
		// end 112, and B becomes the previous channel from 112.
		long elapsed = clickTime-lastClickTime;

		// report the previous channel once it has been watched for at least 5 seconds
		if (elapsed >= 5){
			byte[] lastServiceNameByte = null;
			byte[] devIdByte = null;
			try {
				lastServiceNameByte = lastServiceName.getBytes("UTF-8");
				GatewayVersionInfoManager.getInstance();
				devIdByte = GatewayVersionInfoManager.getDevId().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			byte byteLength = (byte)lastServiceNameByte.length;
			byte[] lastClickTimeEpochByte = PacketBuffer.longToBytes(lastClickTime);
			byte[] clickTimeEpochByte = PacketBuffer.longToBytes(clickTime);

			// payload: name length, name, start time, end time, device id
			byte[] lastChannelChangedInfoByte = new byte[lastServiceNameByte.length+1];
			// The length byte goes before the name bytes, so the name can be split back out of the
			// payload.
			lastChannelChangedInfoByte[0] = byteLength;

			for (int i=1; i<lastServiceNameByte.length+1;i++){
				lastChannelChangedInfoByte[i] = lastServiceNameByte[i-1];
			}

			lastChannelChangedInfoByte = PacketBuffer.concat(lastChannelChangedInfoByte, lastClickTimeEpochByte);
			lastChannelChangedInfoByte = PacketBuffer.concat(lastChannelChangedInfoByte, clickTimeEpochByte);
			lastChannelChangedInfoByte = PacketBuffer.concat(lastChannelChangedInfoByte, devIdByte);
			// NO_WRAP keeps the Base64 text on one line so it can be appended to a URL.
			reportPayload = Base64.encodeToString(lastChannelChangedInfoByte, Base64.NO_WRAP);
			if (reporter == null){
				reporter = CiaDao.getInstance(NbpApp.getAppContext());
			}
			(new Thread(new ReportRunnable(this))).start();
		}
		// These run on every tap, reported or not, so the next elapsed time counts from this tap.
		lastChannelId = clickedId;
		lastClickTime = clickTime;

		// LIVE switches the main menu to the live view before the channel and page events fire.
		EventBus.getDefault().post(MenuItemType.LIVE);
		EventBus.getDefault().post(new ChannelSelectedEvent(channel));
		ChannelManager.getInstance().setPageIndex(pos);
		EventBus.getDefault().post(new PageIndexChangedEvent());
		EventBus.getDefault().post(new CategoryChangedEvent());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}
}
