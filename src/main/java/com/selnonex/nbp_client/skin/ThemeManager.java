/*
 * Manages app skins. Installed skins are subdirectories of <external storage>/<package>/skin/,
 * each read into a ThemeConfig of image paths plus colours from colorSchedule.xml, and kept in a
 * list and a name-keyed map beside a default entry. Remote skins are listed from skins.xml under
 * the configured skins URL and downloaded through DownloadManagerHelper. After
 * DownloadCompleteReceiver and SkinHandler report completion, the download is unpacked by
 * unzipSkin and the skins are reloaded. The chosen skin name is stored in Preferences under
 * cur_theme and resolved lazily through the map.
 */
package com.selnonex.nbp_client.skin;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.providers.DownloadManagerHelper;
import com.selnonex.nbp_client.providers.DownloadRequest;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.DownloadHelper;
import com.selnonex.nbp_client.util.FileUtil;
import com.selnonex.nbp_client.util.HttpUtil;
import com.selnonex.nbp_client.util.Preferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 应用皮肤主题管理类.
 */
public class ThemeManager {

	/**
	 * Cached result of getCurrentSkin; it is set to null whenever the saved name changes, so the
	 * next call looks it up again.
	 */
	private ThemeConfig currentSkin;

	/**
	 * Name-to-ThemeConfig map rebuilt by loadSkins, with the default entry under
	 * NbpApp.defaultSkinLabel; it stays null until the first load.
	 */
	private Map skinMap;
	private Preferences prefs;
	Context context;
	private String skinDir; // skin存放根目录
	private String skinRelativeDir;// skin相对目录
	/**
	 * Base that skins.xml and each skin's thumbnail and resource attributes are appended to.
	 */
	private String skinsUrl;

	/**
	 * 皮肤列表.
	 */
	private ArrayList skins;

	/**
	 * 下载管理器.
	 */
	DownloadManagerHelper downloadManager;

	/**
	 * 下载帮助类.
	 */
	DownloadHelper downloadHelper;

	/**
	 * 下载任务id.
	 */
	long downloadId;
	/**
	 * Receives message 2 (the timeout) from downloadSkin and message 1 (download finished) from
	 * the receiver.
	 */
	Handler handler = new SkinHandler(this);
	private DownloadCompleteReceiver downloadReceiver = new DownloadCompleteReceiver(this);
	/**
	 * Static flag shared with the receiver and handler, which clear it; while true, downloadSkin
	 * ignores new requests.
	 */
	static boolean downloading = false;

	private static volatile ThemeManager instance;

	/**
	 * Double-checked locking on a volatile field; only the first caller's context is kept.
	 */
	public static ThemeManager getInstance(Context ctx) {
		if (instance == null)
			synchronized (ThemeManager.class) {
				if (instance == null) {
					instance = new ThemeManager(ctx);
				}
			}
		return instance;
	}

	private ThemeManager(Context ctx) {
		context = ctx;
		prefs = new Preferences(context);
		skinsUrl = context.getResources().getString(R.string.remote_service_skins_path);
		// If the lookup fails, skinDir and skinRelativeDir stay null.
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			skinDir = Environment.getExternalStorageDirectory() + "/"
					+ packageInfo.packageName + "/skin/";
			skinRelativeDir = "/"
					+ packageInfo.packageName + "/skin/";
			File dir = new File(skinDir);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.error("ThemeManager", e.getMessage());
			e.printStackTrace();
		}
		downloadManager = new DownloadManagerHelper(ctx.getContentResolver(), ctx.getPackageName());
		downloadHelper = new DownloadHelper(downloadManager);
		downloadReceiver = new DownloadCompleteReceiver(this);
	}

	/**
	 * 解析在线皮肤XML.
	 *
	 * @param data
	 *            XML数据
	 * @return List<SkinInfo> 皮肤列表
	 */
	private List parseSkinsXml(byte[] data) {
		// Each skin start tag opens a SkinInfo whose attributes are appended to skinsUrl, e.g.
		// base B/ and thumbnail t.png give B/t.png; a missing attribute gives skinsUrl followed by
		// "null".
		List localArrayList = new ArrayList();
		try {

			XmlPullParser localXmlPullParser = XmlPullParserFactory.newInstance().newPullParser();

			ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(data);

			localXmlPullParser.setInput(localByteArrayInputStream, "UTF-8");

			int event = localXmlPullParser.getEventType();

			try {
				Boolean isExit = false;

				SkinInfo localSkinInfo = null;
				while (event != XmlPullParser.END_DOCUMENT && !isExit) {

					String name = localXmlPullParser.getName();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("skin".equals(name)) {
								localSkinInfo = new SkinInfo();
								localSkinInfo.skinName = localXmlPullParser.getAttributeValue(null, "name");
								localSkinInfo.thumbnailUrl = (this.skinsUrl + localXmlPullParser
										.getAttributeValue(null, "thumbnail"));
								localSkinInfo.resourceUrl = (this.skinsUrl + localXmlPullParser
										.getAttributeValue(null, "resource"));
							}
							break;
						case XmlPullParser.END_TAG:

							// The first end tag after a skin start completes it; for an empty skin
							// element the parser reports that end tag straight after the start.
							if (localSkinInfo != null) {
								localArrayList.add(localSkinInfo);
								localSkinInfo = null;
							}
							break;
						default:
							break;
					}
					event = localXmlPullParser.next();
				}
				localByteArrayInputStream.close();
			} catch (Exception e) {
				// An error mid-parse returns the skins gathered so far.
				return localArrayList;
			}
		} catch (XmlPullParserException e) {
			AppLog.error("ThemeManager", e.getMessage());
			return localArrayList;
		}
		AppLog.info("ThemeManager", "parse parseSkinsXml.xml success");
		return localArrayList;
	}

	/**
	 * 是否不是默认皮肤.
	 *
	 * @param config
	 *            皮肤
	 * @return true，不是默认皮肤
	 */
	public static boolean isNotDefaultSkin(ThemeConfig config) {
		return !NbpApp.defaultSkinLabel.equals(config.name);
	}

	/**
	 * 解析colorSchedule.xml.
	 *
	 * @param skin
	 *            皮肤
	 * @return ThemeConfig
	 */
	private static ThemeConfig parseColorScheduleXml(ThemeConfig skin) {
		// Fills the navigation and channel-list bg and title attributes into the given config and
		// returns that same object; a missing file or any open or parse error returns null, which
		// loadSkins treats as not a skin.
		AppLog.info("ThemeManager", "parseColorScheduleXml");
		File localFile = new File(skin.colorSchedulePath);
		if (!localFile.exists())
			skin = null;
		else {
			FileInputStream localFileInputStream;
			try {
				localFileInputStream = new FileInputStream(localFile);
			} catch (Exception e) {
				AppLog.error("ThemeManager", e.getMessage());
				return null;
			}
			try {
				XmlPullParser localXmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
				localXmlPullParser.setInput(localFileInputStream, "UTF-8");

				int event = localXmlPullParser.getEventType();

				try {
					Boolean isExit = false;

					while (event != XmlPullParser.END_DOCUMENT && !isExit) {
						String name = localXmlPullParser.getName();
						switch (event) {
							case XmlPullParser.START_TAG:
								if ("navigation".equals(name)) {
									skin.navigationBg = localXmlPullParser.getAttributeValue(null, "bg");
									skin.navigationTitle = localXmlPullParser.getAttributeValue(null, "title");
								} else if ("channel-list".equals(name)) {
									skin.channelListBg = localXmlPullParser.getAttributeValue(null, "bg");
									skin.channelListTitle = localXmlPullParser.getAttributeValue(
											null, "title");
								}

								break;
						}
						event = localXmlPullParser.next();
					}
				} catch (Exception e) {
					try {
						localFileInputStream.close();
					} catch (Exception closeError) {
					}
					return null;
				}
			} catch (XmlPullParserException e) {
				AppLog.error("ThemeManager", e.getMessage());
				try {
					localFileInputStream.close();
				} catch (Exception closeError) {
				}
				return null;
			}
			try {
				// A failure when closing still returns the filled config.
				localFileInputStream.close();
			} catch (Exception e) {
				return skin;
			}
			AppLog.info("ThemeManager", "parse colorSchedule.xml success");
		}
		return skin;
	}

	/**
	 * 解压皮肤tar包.
	 *
	 * @param zipName
	 *            皮肤压缩包路径
	 */
	static boolean unzipSkin(String zipName) {
		// Extracts a gzip-compressed tar into the archive's own directory: entry thumbnail.png in
		// .../skin/Blue/Blue.tgz lands at .../skin/Blue/thumbnail.png, the path loadSkins reads.
		// Returns true only after every entry is written; any exception returns false, possibly
		// after partial extraction.
		TarInputStream localTarInputStream = null;
		boolean flag = false;
		try {
		// GZIP解压
		GZIPInputStream localGZIPInputStream = new GZIPInputStream(
				new BufferedInputStream(new FileInputStream(new File(zipName))));
		localTarInputStream = new TarInputStream(
				localGZIPInputStream,
				2048);
		TarEntry localTarEntry;
		while ((localTarEntry = localTarInputStream.getNextEntry()) != null) {
			// Everything up to and including the last slash, which is the archive's directory.
			String outputDir = zipName.substring(0,
					zipName.lastIndexOf("/") + 1);
			File uncompressedFile = new File(outputDir
					+ localTarEntry.getName());
			// An entry whose canonical path leaves outputDir, such as ../x, aborts the whole
			// extraction and makes the result false.
			if (!isInsideDir(outputDir, uncompressedFile)) {
				throw new IOException("Tar entry outside target dir: " + localTarEntry.getName());
			}
			if (localTarEntry.isDirectory()) {
				uncompressedFile.mkdirs();
				continue;
			}
			// A file entry may come before its directory entry, so parent directories are created
			// on demand.
			uncompressedFile.getParentFile().mkdirs();
			FileOutputStream localFileOutputStream = null;
			try {
				localFileOutputStream = new FileOutputStream(
						uncompressedFile);
				byte[] buffer = new byte[1024];
				int count;
				// read returns -1 at the end of the current tar entry, so each file gets only its
				// own bytes.
				while ((count = localTarInputStream.read(buffer)) != -1) {
					localFileOutputStream.write(buffer, 0, count);
				}
			} finally {
				if (localFileOutputStream != null)
					localFileOutputStream.close();
			}
		}
		flag = true;
	} catch (IOException e) {
		e.printStackTrace();
	} catch (Exception ex) {
		ex.printStackTrace();
	} finally {
			try {
				if (localTarInputStream != null)
					localTarInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
		return flag;
	}

	private static boolean isInsideDir(String dir, File file) throws IOException {
		String basePath = new File(dir).getCanonicalPath();
		// The trailing separator stops a sibling matching by prefix: base /a/skin/ does not prefix
		// /a/skin2/f.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	final void loadSkins() {
		// Rebuilds the list and map from scratch: the default entry first, then one entry per
		// subdirectory of skinDir whose colorSchedule.xml parses. Subdirectories without a
		// readable colorSchedule.xml are skipped.
		List localList = FileUtil.listDirNames(this.skinDir);
		this.skins = new ArrayList();
		ThemeConfig defaultSkin = new ThemeConfig();
		this.skins.add(defaultSkin);

		this.skinMap = new HashMap();
		this.skinMap.put(NbpApp.defaultSkinLabel, defaultSkin);

		Iterator localIterator = localList.iterator();

		while (localIterator.hasNext()) {
			String skinName = (String) localIterator.next();
			ThemeConfig localThemeConfig = new ThemeConfig();
			localThemeConfig.name = skinName;
			ThemeConfig parsedConfig;

			// Only the paths are built here; the image files are not checked for existence.
			localThemeConfig.thumbnailPath = (this.skinDir + skinName + "/thumbnail.png");
			localThemeConfig.slideMenuBgPath = (this.skinDir + skinName + "/slide_menu_bg.png");
			localThemeConfig.channelLogoBgPath = (this.skinDir + skinName
					+ "/channel_logo_bg.png");
			localThemeConfig.channelLogoBgVipPath = (this.skinDir + skinName
					+ "/channel_logo_bg_vip.png");
			localThemeConfig.navLeftMenuNormalPath = (this.skinDir + skinName
					+ "/nav_left_menu_normal.png");
			localThemeConfig.navLeftMenuPressPath = (this.skinDir + skinName
					+ "/nav_left_menu_press.png");
			localThemeConfig.colorSchedulePath = (this.skinDir + skinName
					+ "/colorSchedule.xml");
			parsedConfig = parseColorScheduleXml(localThemeConfig);
			if (parsedConfig != null) {
				this.skins.add(parsedConfig);
				this.skinMap.put(skinName, parsedConfig);
			}

		}
	}

	/**
	 * 获取皮肤列表.
	 *
	 * @return ArrayList<ThemeConfig> 皮肤列表
	 */
	public final ArrayList getSkins() {
		// Loads lazily once; later changes on disk appear only after loadSkins runs again, as
		// DownloadCheckTask does after an unpack.
		if (this.skins == null) {
			loadSkins();
		}
		return this.skins;
	}

	/**
	 * 下载皮肤.
	 *
	 * @param skin
	 *            皮肤
	 */
	public final void downloadSkin(SkinInfo skin) {
		// Only one download runs at a time; a call while one is running returns without doing
		// anything.
		if (!downloading) {
			downloading = true;
			AppLog.debug("ThemeManager", "skin开始下载  " + skin.resourceUrl);
			if (downloading) {
				// Registered for each download; the receiver unregisters itself after handling the
				// matching broadcast.
				context.registerReceiver(this.downloadReceiver,
						new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				DownloadRequest request = new DownloadRequest(Uri.parse(skin.resourceUrl));
				request.setMimeType("");
				request.setTitle(skin.skinName);
				// The file is saved inside skinDir, so unzipSkin unpacks it into that skin's
				// folder: name " Blue " and a URL ending /Blue.tgz give .../skin/Blue/Blue.tgz.
				request.setDestinationInExternalPublicDir(skinRelativeDir + skin.skinName.trim() + "/",
						skin.resourceUrl.substring(skin.resourceUrl.lastIndexOf("/") + 1));
				request.allowScanningByMediaScanner();
				FileUtil.prepareDir(skinDir + skin.skinName.trim() + "/");
				// The receiver and the timeout both use this id to find the download.
				this.downloadId = this.downloadManager.enqueue(request);

				// 15秒后取消下载
				Message message = new Message();
				// If no completion broadcast arrives within 15000 ms, SkinHandler removes the
				// download and reports failure; a matching broadcast that comes first removes this
				// message.
				message.what = 2;
				this.handler.sendMessageDelayed(message, 15000);
			}
		}
	}

	/**
	 * 保存当前皮肤到配置文件.
	 *
	 * @param skinName
	 *            皮肤名称
	 */
	public final void saveCurrentTheme(String skinName) {
		// 保存当前使用皮肤到配置文件
		prefs.putString("cur_theme", skinName);
		// Clearing the cache makes the next getCurrentSkin look up the new name.
		currentSkin = null;
	}

	/**
	 * 获取当前使用的皮肤.
	 *
	 * @return ThemeConfig
	 */
	public final ThemeConfig getCurrentSkin() {
		AppLog.info("ThemeManager", "getCurThemes");

		// skinMap is loaded on first use, so this is safe to call before getSkins.
		if (skinMap == null) {
			loadSkins();
		}

		if (currentSkin == null) {
			currentSkin = (ThemeConfig) skinMap.get(prefs.getString("cur_theme",
					NbpApp.defaultSkinLabel));
		}

		// A saved name that is no longer installed, or whose colorSchedule.xml failed to parse,
		// falls back to the default entry.
		if (currentSkin == null) {
			currentSkin = (ThemeConfig) skinMap
					.get(NbpApp.defaultSkinLabel);
		}
		return currentSkin;
	}

	public final void setCurrentSkin(ThemeConfig config) {
		prefs.putString("cur_theme", config.name);
		currentSkin = null;
	}

	/**
	 * 是否存在指定皮肤.
	 *
	 * @param skinName
	 *            皮肤名称
	 * @return true 存在
	 */
	public final boolean hasSkin(String skinName) {
		// Needs skinMap to be loaded first, by getSkins or getCurrentSkin, because it is null
		// before that.
		return this.skinMap.get(skinName) != null;
	}

	/**
	 * 读取皮肤列表.
	 *
	 * @return List<SkinInfo> 皮肤列表
	 */
	public final List fetchSkinList() {
		String url = this.skinsUrl + "skins.xml";
		AppLog.debug("ThemeManager", url.toString());
		// Fetches on the calling thread; a null result yields an empty list, and unparsable XML
		// yields whatever was parsed before the error.
		byte[] data = HttpUtil.fetchBytes(url, 5000);
		List localArrayList = new ArrayList();
		if (data != null) {
			localArrayList = parseSkinsXml(data);
		}
		return localArrayList;

	}

	/**
	 * 删除皮肤.
	 *
	 * @param skin
	 *            皮肤
	 */
	public final void removeSkin(ThemeConfig skin) {
		// Needs the skins to be loaded first; this removes every in-memory entry with that name,
		// then deletes the skin's folder under skinDir.
		this.skinMap.remove(skin.name);
		Iterator localIterator = this.skins.iterator();
		while (localIterator.hasNext()) {
			ThemeConfig localSkin = (ThemeConfig) localIterator.next();
			if (localSkin.name.equals(skin.name)) {
				localIterator.remove();
			}
		}
		FileUtil.deleteDir(this.skinDir + skin.name);
	}
}
