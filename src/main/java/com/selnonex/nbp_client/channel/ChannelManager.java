/*
 * Process-wide singleton that owns the loaded channel categories and the UI selection state:
 * category index, current category name, selected service id and page index. loadChannels starts a
 * ChannelLoadThread, which fills categories and categoriesByName and then posts messageWhat to the
 * handler, so setHandler must be called before loadChannels. Each lookup by service id flattens
 * every category through getAllChannels and scans it in order. Cover fetches for prefetch and
 * retry run on the shared executor, and failures route through the dispatcher listener.
 */
package com.selnonex.nbp_client.channel;

import android.os.Handler;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.favorite.FavoriteInfo;
import com.selnonex.nbp_client.favorite.FavoriteStore;
import com.selnonex.nbp_client.cookie.AppCookieStore;
import com.selnonex.nbp_client.util.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;

public class ChannelManager {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private volatile static ChannelManager instance = null;
	Handler handler;
	int messageWhat;
	List categories;
	private int selectedIndex = 0;
	private String currentCategory;
	private String selectedChannel = "";
	private int pageIndex = 0;
	/**
	 * Core 4, max 8, 5-second keep-alive; because the LinkedBlockingQueue is unbounded, extra
	 * tasks wait in the queue and the pool stays at 4 threads.
	 */
	ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 8, 5,
			TimeUnit.SECONDS, new LinkedBlockingQueue());
	/**
	 * Static switch read by ChannelLoadThread; when false, no covers are fetched after a load.
	 */
	protected static boolean prefetchEnabled = true;
	/**
	 * Shared by all prefetch tasks so that a failed fetch is queued once more.
	 */
	ChannelListener listener = new ChannelDispatcher(this);

	private ChannelManager() {
		currentCategory = NbpApp.allLabel;
		// Starts empty, so lookups return null or empty results before the first load.
		categories = new ArrayList();
	}

	public static ChannelManager getInstance() {

		if (instance == null) {
			synchronized (ChannelManager.class) {
				if (instance == null) {
					instance = new ChannelManager();
				}
			}
		}
		return instance;

	}

	/**
	 * Favorite service ids are looked up against channel service ids. An id with no match adds
	 * null to the list.
	 */
	final ChannelCategory buildFavoriteCategory() {
		FavoriteStore store = FavoriteStore.getInstance(NbpApp.getAppContext());

		List favorites = store.getFavorites();

		List favoriteChannels = new ArrayList();
		// The store's raw list is cast to FavoriteInfo elements.
		for (FavoriteInfo info : (List<FavoriteInfo>) favorites) {
			Channel channel = this.findChannel(info.getServiceId());
			favoriteChannels.add(channel);
		}
		ChannelCategory category = new ChannelCategory();
		category.setChannels(favoriteChannels);
		category.setName(NbpApp.favoriteLabel);
		return category;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
		// Every load posts this message code, including empty and failed ones.
		messageWhat = 107;
	}

	public final void setSelectedChannel(String serviceId) {
		this.selectedChannel = serviceId;
	}

	public final String getSelectedChannel() {
		return selectedChannel;
	}

	public final void loadChannels(String url) {
		ChannelLoadThread loadThread = new ChannelLoadThread(this, url);
		// Returns at once; completion is signalled only through the handler message.
		loadThread.start();
	}

	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Stays null until a load with at least one category completes; getChannelsOf and
	 * registerFavoriteCategory read it directly.
	 */
	Map categoriesByName;

	public final List getChannelsOf(String category) {
		ChannelCategory cat = (ChannelCategory) categoriesByName.get(category);
		return cat.getChannels();
	}

	public final void selectCategory(int selectedIndex) {
		// The index is stored even when out of range, but currentCategory changes only for an
		// index inside the list.
		this.selectedIndex = selectedIndex;
		if (0 <= selectedIndex && selectedIndex < this.categories.size()) {
			currentCategory = ((ChannelCategory) this.categories
					.get(selectedIndex)).getName();
		}
	}

	/**
	 * Returns the position in the flattened getAllChannels list, or null when no service id matches.
	 */
	public final Integer findChannelIndex(String serviceId) {
		// The favorites category sits last in categories, so a channel also in favorites is
		// matched at its regular position first.
		List allChannels = getAllChannels();
		int size = allChannels.size();
		for (int i = 0; i < size; i++) {
			Channel channel = (Channel) allChannels.get(i);
			if (channel.getServiceId().equals(serviceId)) {
				return i;
			}
		}
		return null;
	}

	public final void selectLastCategory() {
		// After a load the favorites category is last, so this selects it; with no categories the
		// index becomes -1 and currentCategory is unchanged.
		this.selectedIndex = categories.size() - 1;
		if (0 <= selectedIndex && selectedIndex < this.categories.size()) {
			currentCategory = ((ChannelCategory) this.categories
					.get(selectedIndex)).getName();
		}

	}

	public final Channel findChannel(String serviceId) {
		List allChannels = getAllChannels();
		if (allChannels != null) {
			int size = allChannels.size();
			for (int i = 0; i < size; i++) {
				Channel channel = (Channel) allChannels.get(i);
				if (channel.getServiceId().equals(serviceId)) {
					return channel;
				}
			}
		}
		return null;
	}

	public final void registerFavoriteCategory() {
		ChannelCategory category = buildFavoriteCategory();
		// Replaces only the map entry; the favorites category inside categories, and so
		// getAllChannels, keeps its earlier contents.
		categoriesByName.put(category.getName(), category);
	}

	public final boolean hasChannel(String serviceId) {
		List allChannels = getAllChannels();
		if (allChannels == null || allChannels.size() == 0) {
			return false;
		}
		Iterator itx = allChannels.iterator();
		while (itx.hasNext()) {
			Channel channel = (Channel) itx.next();
			// serviceId must not be null because equals is called on it.
			if (serviceId.equals(channel.getServiceId())) {
				return true;
			}
		}
		return false;
	}

	public final String resolvePlayUrl(String serviceId) {
		List allChannels = getAllChannels();
		if (allChannels == null) {
			return "";
		}
		Iterator itx = allChannels.iterator();
		while (itx.hasNext()) {
			Channel channel = (Channel) itx.next();
			if (serviceId.equals(channel.getServiceId())) {
				String linkUrl = channel.getLinkUrl();
				String playUrl = linkUrl;
				// "$S" is replaced with the value of the "wancustomer" cookie; each match replaces
				// from the original link, so the last such cookie wins. Example: "live?u=$S" with
				// value "c7" gives "live?u=c7". With no such cookie the "$S" stays.
				if (linkUrl.contains("$S")) {
					AppCookieStore store = new AppCookieStore(NbpApp.getAppContext());
					List cookies = store.getCookies();
					Iterator it = cookies.iterator();
					while (it.hasNext()) {
						Cookie cookie = (Cookie) it.next();
						// Only cookie names are logged, not values.
						AppLog.debug("Cookie", "name=" + cookie.getName());
						if (cookie.getName().equals("wancustomer")) {
							String customer = cookie.getValue();
							playUrl = linkUrl.replace("$S", customer);
						}
					}
				}
				AppLog.debug("m3u8", playUrl);
				return playUrl;
			}
		}
		return "";
	}

	public final List getCategories() {
		return this.categories;
	}

	/**
	 * Returns the running number assigned during loading, or 0 when no service id matches.
	 */
	public final int getChannelIndex(String serviceId) {

		List allChannels = getAllChannels();
		if (allChannels != null) {
			Iterator itx = allChannels.iterator();
			while (itx.hasNext()) {
				Channel channel = (Channel) itx.next();
				if (serviceId.equals(channel.getServiceId())) {
					// The byte index is widened to int, so it is negative for items past 127; 0
					// means not found because indexes start at 1.
					return channel.getIndex();
				}
			}
		}

		return 0;
	}

	public final List getAllChannels() {
		List allChannels = null;
		// Returns null rather than an empty list when nothing is loaded; callers test for null.
		if (categories == null || categories.size() == 0) {
			return allChannels;
		}
		// A new list on every call, including the favorites category's entries.
		allChannels = new ArrayList();
		for (Iterator itx = categories.iterator(); itx.hasNext();) {
			ChannelCategory category = (ChannelCategory) itx.next();
			List channels = category.getChannels();
			for (Iterator iterator = channels.iterator(); iterator.hasNext();) {
				Channel channel = (Channel) iterator.next();
				allChannels.add(channel);

			}
		}
		return allChannels;
	}

	public final List getServiceIds() {
		List serviceIds = null;
		List channels = getAllChannels();
		if (channels == null) {
			return serviceIds;
		}
		serviceIds = new ArrayList();
		for (Iterator itx = channels.iterator(); itx.hasNext();) {
			Channel channel = (Channel) itx.next();
			serviceIds.add(channel.getServiceId());

		}
		return serviceIds;
	}

	public final byte[] getChannelData(String serviceId) {
		List allChannels = getAllChannels();
		if (allChannels != null) {
			Iterator itx = allChannels.iterator();
			while (itx.hasNext()) {
				Channel channel = (Channel) itx.next();
				if (serviceId.equals(channel.getServiceId())) {
					// Null if the cover has not been fetched yet.
					return channel.getData();
				}
			}
		}
		return null;
	}

	public final String getFirstServiceId() {
		List allChannels = getAllChannels();
		if (allChannels != null && allChannels.size() != 0) {
			// The first channel of the first parsed category.
			return ((Channel) allChannels.get(0)).getServiceId();
		}
		return "";
	}

	public final void setCurrentCategory(String currentCategory) {
		this.currentCategory = currentCategory;
	}

	public final String getCurrentCategory() {
		return currentCategory;
	}
}
