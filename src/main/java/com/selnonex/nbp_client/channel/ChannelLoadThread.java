/*
 * Downloads the channel-list XML from one URL on its own thread and parses "cate" and "item" tags
 * into ChannelCategory objects holding numbered Channels, writing them into manager.categories.
 * After a fetch that returned data and left categories non-empty, it appends a favorites category,
 * rebuilds manager.categoriesByName and, if prefetch is on, queues one cover fetch per listed
 * channel. In all cases it ends by posting manager.messageWhat to manager.handler.
 */
package com.selnonex.nbp_client.channel;

import android.util.Xml;

import com.selnonex.nbp_client.util.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class ChannelLoadThread extends Thread {

	final ChannelManager manager;

	ChannelLoadThread(ChannelManager manager, String url) {
		super();

		this.manager = manager;

		this.url = url;
	}

	final String url;

	@Override
	public final void run() {
		byte[] result = null;
		InputStream in = null;

		// A null result skips parsing and the favorites and prefetch steps; the handler message is
		// still sent.
		result = HttpUtil.fetchBytes(url, 2000);

		if (result != null) {

			in = new ByteArrayInputStream(result);
			XmlPullParser xppParser = Xml.newPullParser();
			try {
				// The bytes are always parsed as UTF-8.
				xppParser.setInput(in, "UTF-8");
				try {
					int eventType = xppParser.getEventType();
					List channelList = null;
					Channel channel = null;
					ChannelCategory category = null;
					// The counter runs across all categories, so indexes are global: the first
					// item is 1, and after 127 items the byte wraps to -128.
					byte sequence = 0;
					while (XmlPullParser.END_DOCUMENT != eventType) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							// A parse that reaches the document start drops the previous load's
							// categories.
							manager.categories = new ArrayList();
							break;
						case XmlPullParser.START_TAG:
							// A cate with no title attribute keeps a null name.
							if ("cate".equalsIgnoreCase(xppParser.getName())) {
								category = new ChannelCategory();

								channelList = new ArrayList();
								int size = xppParser.getAttributeCount();
								for (int i = 0; i < size; i++) {
									if ("title"
											.equalsIgnoreCase(xppParser
													.getAttributeName(i))) {
										category.setName(xppParser
												.getAttributeValue(i));
									}
								}
							}
							// An item before any cate makes channelList.add throw at its end tag;
							// the outer catch swallows it, and the parse stops with the categories
							// gathered so far.
							if ("item".equalsIgnoreCase(xppParser.getName())) {
								channel = new Channel();

								int size = xppParser.getAttributeCount();
								for (int i = 0; i < size; i++) {
									if (xppParser.getAttributeName(i)
											.equalsIgnoreCase("cover")) {
										channel.setCover(xppParser
												.getAttributeValue(i));
									} else if (xppParser
											.getAttributeName(i)
											.equalsIgnoreCase("link")) {
										channel.setLink(xppParser
												.getAttributeValue(i));
									} else if (xppParser
											.getAttributeName(i)
											.equalsIgnoreCase("serviceid")) {
										// Both serviceid and title set the service id, so whichever of
										// them comes later in the item wins.
										channel.setServiceId(xppParser
												.getAttributeValue(i));
									} else if (xppParser
											.getAttributeName(i)
											.equalsIgnoreCase("title")) {
										channel.setServiceId(xppParser
												.getAttributeValue(i));
									} else if (xppParser
											.getAttributeName(i)
											.equalsIgnoreCase("servicename")) {
										channel.setServiceName(xppParser
												.getAttributeValue(i));
									}

								}
							}

							break;
						case XmlPullParser.END_TAG:

							if ("item"
									.equalsIgnoreCase(xppParser.getName())) {
								// The index is assigned at the closing tag, after all attributes
								// are read.
								channel.setIndex(++sequence);
								channelList.add(channel);
								channel = null;
							}
							if ("cate".equalsIgnoreCase(xppParser.getName())) {
								// A category is added only at its closing tag, so a cate that is
								// never closed is dropped.
								category.setChannels(channelList);
								manager.categories.add(category);
								channelList = null;
								category = null;
							}
							break;

						}

						// Malformed XML throws here; the empty catch keeps whatever categories
						// were already added.
						eventType = xppParser.next();
					}

				} catch (Exception e) {

				}
			} catch (XmlPullParserException e) {

			}
		}

		// A list kept from an earlier load already ends with its favorites category.
		if (result != null && manager.categories != null && manager.categories.size() != 0) {
			// Built before being added, so its findChannel lookups search only the freshly parsed
			// categories.
			manager.categories.add(manager.buildFavoriteCategory());
			// Keyed by category name; for duplicate names the later category wins.
			manager.categoriesByName = new HashMap();
			for (Iterator itx = manager.categories.iterator(); itx.hasNext();) {
				ChannelCategory category = (ChannelCategory) itx.next();
				manager.categoriesByName.put(category.getName(), category);
			}

			if (manager.categories != null) {
				// The favorites category is iterated too, so its channels are queued a second
				// time.
				if (ChannelManager.prefetchEnabled) {
					Iterator itx = manager.categories.iterator();
					while (itx.hasNext()) {
						ChannelCategory category = (ChannelCategory) itx.next();
						List channels = category.getChannels();
						for (Iterator iterator = channels.iterator(); iterator
								.hasNext();) {
							Channel channel = (Channel) iterator.next();
							// Tasks carry the manager's dispatcher, so each failed fetch is
							// retried once.
							ChannelFetchTask task = new ChannelFetchTask(channel, manager.listener);
							manager.executor.execute(task);
						}
					}
				}
			}
		}
		// setHandler must have been called before the load reaches this point. The message
		// follows every load, so an empty list reaches the handler's no-channel error.
		manager.handler.sendMessage(manager.handler.obtainMessage(manager.messageWhat));
	}

}
