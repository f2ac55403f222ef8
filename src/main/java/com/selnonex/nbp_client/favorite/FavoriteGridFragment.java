/*
 * Shows the user's favorite channels in a grid and reacts to taps and long presses. onStart
 * reloads the list from FavoriteStore, and the adapter and DeleteClickListener read that list
 * through the package-visible favorites field. A tap selects the channel in ChannelManager and
 * saves it as last watched. If the previous tap was at least 5 seconds earlier, the tap also
 * builds a Base64 report on the previous channel and hands it to a GridReportRunnable thread
 * through static fields. A long press dims the window and opens a popup whose delete item removes
 * that favorite.
 */
package com.selnonex.nbp_client.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.cia.CiaDao;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.ui2.EpgRefreshedEvent;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;
import com.selnonex.nbp_client.ui2.CategoryChangedEvent;
import com.selnonex.nbp_client.ui2.MenuItemType;
import com.selnonex.nbp_client.ui2.ChannelSelectedEvent;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.util.PacketBuffer;
import com.selnonex.nbp_client.util.Preferences;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteGridFragment extends Fragment implements OnItemClickListener,
		OnItemLongClickListener {

	private GridView gridView;
	/**
	 * Replaced as a whole in onStart and read live by the adapter, so notifyDataSetChanged must
	 * follow every change.
	 */
	List favorites = new ArrayList();
	FavoriteGridAdapter adapter;
	private LayoutInflater inflater;
	PopupWindow popupWindow;
	ThemeConfig theme;

	private final String lastWatchKey = "LASTWATCH_SERVICEID";
	/**
	 * The start second and service id of the previously tapped channel; both stay null until the
	 * first tap.
	 */
	private Long lastTapSeconds = null;
	private Long tapSeconds = null;
	private String serviceKey = null;
	private String channelName = null;
    /**
     * Static so GridReportRunnable can read them; each reporting tap overwrites reportData just
     * before starting its thread.
     */
    static String reportData = null;
	static CiaDao reportStore;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the unregister in onDestroy, so EpgRefreshedEvent reaches this fragment for
		// its whole life.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.favorite_fragment_grid, null);
		gridView = (GridView) view.findViewById(R.id.gridView_favorite_fragment_grid);

		adapter = new FavoriteGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return (view);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Redraws the tiles on the main thread after an EPG refresh.
	 */
	public void onEventMainThread(EpgRefreshedEvent event) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String serviceId = ((FavoriteInfo) favorites.get(position))
				.getServiceId();
		Channel channel = ChannelManager.getInstance().findChannel(serviceId);
		ChannelManager.getInstance().setSelectedChannel(serviceId);
		ChannelManager.getInstance().selectLastCategory();
		new Preferences(NbpApp.getAppContext()).putString(lastWatchKey,
				serviceId);
		
		String tappedId = channel.getServiceId();
		// On the first tap the session starts now on the tapped channel, so the gap below is 0 and
		// nothing is reported.
		if (lastTapSeconds == null) {
			lastTapSeconds = System.currentTimeMillis() / 1000;
			serviceKey = tappedId;
		}

		// The channel being reported is the previous one, not the one just tapped.
		channelName = ChannelManager.getInstance().findChannel(serviceKey).getServiceName();
		tapSeconds = System.currentTimeMillis() / 1000;

		// Report the previous channel once it was watched for at least 5 seconds:
		// name length, name, start and end seconds, device id, Base64-encoded
		if (tapSeconds - lastTapSeconds >= 5) {
			byte[] nameBytes = null;
			byte[] devIdBytes = null;
			try {
				nameBytes = channelName.getBytes("UTF-8");
				devIdBytes = GatewayVersionInfoManager.getInstance().getDevId().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// One length byte comes before the name, e.g. "ABC" gives prefixedName = {3, 'A', 'B', 'C'}.
			// The cast keeps only the low 8 bits of the byte count.
			byte nameLength = (byte) nameBytes.length;
			byte[] lastTapBytes = PacketBuffer.longToBytes(lastTapSeconds);
			byte[] tapBytes = PacketBuffer.longToBytes(tapSeconds);

			byte[] prefixedName = new byte[nameBytes.length + 1];
			prefixedName[0] = nameLength;
			for (int i = 1; i < nameBytes.length + 1; i++) {
				prefixedName[i] = nameBytes[i - 1];
			}

			// Base64.NO_WRAP keeps line breaks out of the report URL.
			reportData = Base64.encodeToString(PacketBuffer.concat(PacketBuffer.concat(PacketBuffer.concat(prefixedName, lastTapBytes), tapBytes), devIdBytes), Base64.NO_WRAP);
			// Created once and shared with GridReportRunnable through the static field.
			if (reportStore == null) {
				reportStore = CiaDao.getInstance(NbpApp.getAppContext());
			}
			// The send runs off the UI thread.
			Thread thread = new Thread(new GridReportRunnable(this));
            thread.start();
		}
		// Every tap starts the next session whether or not a report was sent, e.g. taps at 100 and
		// 103 send nothing, and the next check measures from 103.
		serviceKey = tappedId;
		lastTapSeconds = tapSeconds;

        // Switches to live view, then sets the page to the grid position before posting the page
        // and category events.
        EventBus.getDefault().post(MenuItemType.LIVE);
        EventBus.getDefault().post(new ChannelSelectedEvent(channel));
		ChannelManager.getInstance().setPageIndex(position);
        EventBus.getDefault().post(new PageIndexChangedEvent());
        EventBus.getDefault().post(new CategoryChangedEvent());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A fresh popup is built on each long press and kept in popupWindow, so
		// DeleteClickListener and onStop can dismiss it.
		View contentView = inflater.inflate(R.layout.pop_window, null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		RelativeLayout deleteItem = (RelativeLayout) contentView
				.findViewById(R.id.delete);

		// The listener holds this position, so the delete targets the pressed tile.
		deleteItem.setOnClickListener(new DeleteClickListener(this, position));

		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new PopupTouchListener(this));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_bg));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		// Dims the window to 0.6 alpha; PopupDismissListener sets it back to 1.0 when the popup
		// closes.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.6f;
		getActivity().getWindow().setAttributes(lp);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloaded on every start so that changes made elsewhere appear.
		favorites = FavoriteStore.getInstance(NbpApp.getAppContext())
				.getFavorites();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Null until the first long press.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

}
