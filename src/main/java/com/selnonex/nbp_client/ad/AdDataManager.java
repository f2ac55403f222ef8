/*
 * Keeps the app's ad schedule in static state shared with one lazily created instance. That state
 * is a map from channel service id to its scrolling-text and corner ads, a list of splash-screen
 * launch items, and an awaken section. parseSchedule fills it from ADSchedule.xml in an ad folder
 * under external storage, and the find methods read it back by channel, or under "*" when the
 * schedule has a wildcard channel. downloadAd queues a file into the same folder, extractTarGz
 * unpacks archives there, and loadAd runs AdFetchTask on its own thread. getInstance must run
 * first, because the constructor creates the collections and paths that the static methods use.
 */
package com.selnonex.nbp_client.ad;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.selnonex.nbp_client.providers.DownloadManagerHelper;
import com.selnonex.nbp_client.providers.DownloadRequest;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.DownloadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.io.OutputStream;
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

public class AdDataManager {

    /**
     * Keys are serviceid attributes from channel tags, "*" included; each value holds that
     * channel's parsed ScrollingTextAd and CornerAd nodes in document order.
     */
    private static Map adsByChannel;
    /**
     * Holds SplashScreenAd items from splashscreen tags in document order, added wherever the tag
     * appears in the schedule.
     */
    private static List launchAdItems;
    private static String adDirectory;
    private static String scheduleFile;
    /**
     * When true, lookups ignore the requested channel and use the "*" list; reset sets it to false
     * and parsing a "*" channel sets it to true again.
     */
    private static Boolean wildcardChannel = true;
    Context context;
    private AwakenSection awakenSection;
    private DownloadManagerHelper downloadProvider;
    private DownloadCompleteReceiver downloadReceiver;

    /**
     * Set from the ads tag's version attribute during parsing, and to zero on construction.
     */
    static int scheduleVersion;

    String pendingFileName;
    long downloadId;
    Handler handler;
    Callback listener;
    DownloadHelper downloadHelper;
    private static volatile AdDataManager instance;

    /**
     * The same task object is shared by every loadAd call, so repeated calls run it on separate
     * threads.
     */
    private final Runnable loadRunnable = new AdFetchTask(this);

    private AdDataManager(Context context) {
        this.handler = new DownloadHandler(this);
        this.context = context;
        adsByChannel = new HashMap();
        launchAdItems = new ArrayList();
        scheduleVersion = 0;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Example: package p gives <external storage>/p/ad/, with a trailing slash so that
            // file names can be appended directly.
            adDirectory = Environment.getExternalStorageDirectory() + "/" + packageInfo.packageName + "/ad/";
            File file = new File(adDirectory);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            scheduleFile = adDirectory + "ADSchedule.xml";
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error("AdDataManager", e.getMessage());
            e.printStackTrace();
        }

        downloadProvider = new DownloadManagerHelper(context.getContentResolver(), context.getPackageName());
        downloadHelper = new DownloadHelper(downloadProvider);
        // The receiver is only created here; downloadAd is what registers it.
        downloadReceiver = new DownloadCompleteReceiver(this);
    }

    public static AdDataManager getInstance(Context context) {
        // Double-checked locking on a volatile field: only the first call's context is kept, and
        // contexts passed later are ignored.
        if (instance == null) {
            synchronized (AdDataManager.class) {
                if (instance == null) {
                    instance = new AdDataManager(context);
                }
            }
        }
        return instance;
    }

    public static ScrollingTextAd findScrollingText(String channel) {
        String targetChannel;
        // With the wildcard flag set, the channel argument is not used at all.
        if (wildcardChannel) {
            targetChannel = "*";
        } else {
            targetChannel = channel;
        }
        List adListForChannel = (List) adsByChannel.get(targetChannel);
        if (adListForChannel != null) {
            // The first match in schedule order wins; a missing channel list or no match returns
            // null.
            for (Iterator i = adListForChannel.iterator(); i.hasNext(); ) {
                XmlNode adItem = (XmlNode) i.next();
                // Position 2 is set for any position other than "top".
                if (2 == adItem.getType() && 2 == ((ScrollingTextAd) adItem).getPosition()) {
                    return (ScrollingTextAd) adItem;
                }
            }
        }
        return null;
    }

    /**
     * With deleteItself true, the given file or directory gets a single File.delete, which removes
     * a directory only if it is empty. With false, a directory's children are each deleted that
     * way while the directory itself is kept, and a plain file is deleted.
     */
    public static void deleteFile(File file, boolean deleteItself) {
        if (file != null && file.exists()) {
            if (deleteItself) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null && files.length != 0) {
                    File[] tempFiles = files;
                    for (File f : tempFiles) {
                        deleteFile(f, true);
                    }

                    return;
                }
            } else if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Clears the parsed lists and the awaken section, and requires getInstance to have run,
     * because it writes through the instance field.
     */
    public static void reset(boolean deleteFiles) {
        adsByChannel.clear();
        launchAdItems.clear();
        instance.awakenSection = null;
        // After a reset, lookups use the exact channel until a parsed schedule contains a "*"
        // channel.
        wildcardChannel = false;
        if (deleteFiles) {
            File adDir = new File(adDirectory);
            // false keeps the ad directory itself while removing its entries.
            deleteFile(adDir, false);
        }
    }

    /**
     * The cache is wiped after a failed fetch, so the next fetch downloads whatever version it
     * announces.
     */
    static void onFetchFailed() {
        scheduleVersion = 0;
    }

    /**
     * Read as ADSchedule.xml's version is, so the two compare equal.
     */
    static int parseVersion(String version) {
        return ByteUtils.parseLeadingInt(version);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public static String getAdDirectory() {
        return adDirectory;
    }
    /**
     * Returns the live list rather than a copy and logs its size on each call.
     */
    public static List getLaunchAdItems() {
        AppLog.debug("AdDataManager", String.format("LaunchAdItemList.size()=%d", launchAdItems.size()));
        return launchAdItems;
    }

    public static CornerAd findCornerAd(String channel) {
        String targetChannel;
        if (wildcardChannel) {
            targetChannel = "*";
        } else {
            targetChannel = channel;
        }
        List adListForChannel = (List) adsByChannel.get(targetChannel);
        if (adListForChannel != null) {
            for (Iterator i = adListForChannel.iterator(); i.hasNext(); ) {
                XmlNode adItem = (XmlNode) i.next();
                // Position 8 is the corner position used when none of left-top, left-bottom or
                // right-top matched.
                if (3 == adItem.getType() && 8 == ((CornerAd) adItem).getPosition()) {
                    return (CornerAd) adItem;
                }
            }
        }
        return null;
    }

    /**
     * Each call starts a new thread named loadAdThread that runs the shared AdFetchTask.
     */
    public final void loadAd() {
        (new Thread(loadRunnable, "loadAdThread")).start();
    }

    final boolean downloadAd(String downloadUrl) {
        // The receiver is registered on every call, before the request is queued, so the
        // completion broadcast can be caught.
        context.registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        DownloadRequest request = new DownloadRequest(Uri.parse(downloadUrl));
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String subfolder = packageInfo.packageName + "/ad/";
            request.setDescription("");
            // The file keeps the last path segment of the URL; for example, a/b/ads.tar.gz is
            // saved as ads.tar.gz under <package>/ad/ in the public external directory.
            request.setDestinationInExternalPublicDir(subfolder, downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
            request.hideNotification();
            request.allowScanningByMediaScanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The queued download's id is stored on the instance, and the method reports true whenever
        // enqueue returns.
        downloadId = downloadProvider.enqueue(request);
        return true;
    }

    /**
     * Returns false when the schedule file is missing or cannot be opened, when the parser cannot
     * be set up, or when any error occurs during the walk; it returns true only after the walk
     * ends normally.
     */
    final boolean parseSchedule() {
        FileInputStream fileInputStream = null;
        boolean parsed;
        File scheduleFileObj = new File(scheduleFile);
        if (!scheduleFileObj.exists()) {
            return false;
        }

        try {
            fileInputStream = new FileInputStream(scheduleFileObj);
        } catch (Exception e) {
            AppLog.error("AdDataManager",  e.getMessage());
            return false;
        }

        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(fileInputStream, "UTF-8");

            int parseEventType = xmlPullParser.getEventType();
            parsed = false;
            try {
                List parsedNodesList = null;
                String currentChannelId = null;
                XmlNode currentNode = null;
                boolean finished = false;
                // The loop stops at the end of the document or once the wildcard channel has been
                // stored.
                while (XmlPullParser.END_DOCUMENT != parseEventType && !finished) {
                    String tag = xmlPullParser.getName();
                    switch (parseEventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // Earlier parsed data is cleared without touching files, so after a
                            // later exception the lists hold only what this parse reached.
                            reset(false);
                            break;
                        case XmlPullParser.START_TAG:
                            if ("ads".equals(tag)) {
                                // The version is read as a leading integer, the same way
                                // parseVersion reads announced versions.
                                scheduleVersion = ByteUtils.parseLeadingInt(xmlPullParser.getAttributeValue(null, "version"));
                                AppLog.debug("AdDataManager", "parseAdSchedule ......" + scheduleVersion);
                            }
                            if ("splashscreen".equals(tag)) {
                                SplashScreenAd splashScreenAd = new SplashScreenAd();
                                splashScreenAd.setDuration(ByteUtils.parseLeadingInt(xmlPullParser.getAttributeValue(null, "duration")));
                                splashScreenAd.setLandscape(xmlPullParser.getAttributeValue(null, "landscape"));
                                splashScreenAd.setPortrait(xmlPullParser.getAttributeValue(null, "portrait"));
                                launchAdItems.add(splashScreenAd);
                            } else if ("awaken".equals(tag)) {
                                int backgroundThreshold = ByteUtils.parseLeadingInt(xmlPullParser.getAttributeValue(null, "backgroundthresholdtime"));
                                // The awaken section is not added to any channel list. It is
                                // exposed through awakenSection once it holds at least one item.
                                currentNode = new AwakenSection(backgroundThreshold);
                            } else if ("channel".equals(tag)) {
                                currentChannelId = xmlPullParser.getAttributeValue(null, "serviceid");
                                parsedNodesList = new ArrayList();
                                // Seeing the "*" channel switches lookups to it for all channels.
                                if ("*".equals(currentChannelId)) {
                                    wildcardChannel = true;
                                }
                            } else if ("scrollingtext".equals(tag)) {
                                ScrollingTextAd scrollingTextAd = new ScrollingTextAd();
                                currentNode = scrollingTextAd;
                                scrollingTextAd.setInterval(ByteUtils.parseLeadingInt(xmlPullParser.getAttributeValue(null, "interval")));
                                if ("top".equals(xmlPullParser.getAttributeValue(null, "position"))) {
                                    scrollingTextAd.setPosition(1);
                                } else {
                                    scrollingTextAd.setPosition(2);
                                }
                            } else if ("corner".equals(tag)) {
                                CornerAd cornerAd = new CornerAd();
                                currentNode = cornerAd;
                                cornerAd.setDuration(ByteUtils.parseLeadingInt(xmlPullParser.getAttributeValue(null, "duration")));
                                cornerAd.setInterval(ByteUtils.parseLeadingInt(xmlPullParser.getAttributeValue(null, "interval")));
                                String position = xmlPullParser.getAttributeValue(null, "position");
                                if ("left-top".equals(position)) {
                                    cornerAd.setPosition(5);
                                } else if ("left-bottom".equals(position)) {
                                    cornerAd.setPosition(6);
                                } else if ("right-top".equals(position)) {
                                    cornerAd.setPosition(7);
                                } else {
                                    cornerAd.setPosition(8);
                                }
                            } else if ("content".equals(tag) && currentNode != null) {
                                // Type codes 2, 3 and 5 are the scrolling-text, corner and awaken
                                // node types cast below; other types add nothing.
                                switch (currentNode.getType()) {
                                    case 2:
                                        ScrollingTextAd scrollingText = (ScrollingTextAd) currentNode;
                                        String text = xmlPullParser.getAttributeValue(null, "text");
                                        int textInterval = ByteUtils.parseLeadingInt(xmlPullParser.getAttributeValue(null, "interval"));
                                        scrollingText.addText(text, textInterval);
                                        break;
                                    case 3:
                                        CornerAd corner = (CornerAd) currentNode;
                                        String image = xmlPullParser.getAttributeValue(null, "image");
                                        String target = xmlPullParser.getAttributeValue(null, "target");
                                        int interval = ByteUtils.parseLeadingInt(xmlPullParser.getAttributeValue(null, "interval"));
                                        corner.addEntry(image, target, interval);
                                        break;
                                    case 5:
                                        AwakenSection section = (AwakenSection) currentNode;
                                        int totalSeconds = ByteUtils.parseLeadingInt(xmlPullParser.getAttributeValue(null, "duration"));
                                        // Awaken items with a duration of zero or less are
                                        // dropped.
                                        if (totalSeconds > 0) {
                                            String landscape = xmlPullParser.getAttributeValue(null, "landscape");
                                            String portrait = xmlPullParser.getAttributeValue(null, "portrait");
                                            AwakenAd awakenAd = new AwakenAd(totalSeconds, landscape, portrait);
                                            List items = section.getItems();
                                            items.add(awakenAd);
                                            awakenSection = section;
                                        }
                                        break;
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Closing a scrollingtext or corner tag adds the finished node to the
                            // current channel's list and clears currentNode.
                            if ("scrollingtext".equals(tag) || "corner".equals(tag)) {
                                parsedNodesList.add(currentNode);
                                currentNode = null;
                            } else {
                                if ("channel".equals(tag)) {
                                    // A later channel with the same serviceid replaces the earlier
                                    // list.
                                    adsByChannel.put(currentChannelId, parsedNodesList);
                                    if (wildcardChannel) {
                                        // Channels after the wildcard channel are never parsed.
                                        finished = true;
                                    }
                                }
                                break;
                            }
                            break;
                    }
                    parseEventType = xmlPullParser.next();
                }
                fileInputStream.close();
            } catch (Exception e) {
                try {
                    fileInputStream.close();
                } catch (Exception closeError) {
                }
                // parsed is still false here, and map entries and list items added before the
                // error stay in place.
                return parsed;
            }
        } catch (XmlPullParserException e) {
            AppLog.error("AdDataManager", e.getMessage());
            try {
                fileInputStream.close();
            } catch (Exception closeError) {
            }
            return false;
        }

        parsed = true;
        AppLog.info("AdDataManager", "parse ADSchedule.xml success");

        return parsed;
    }

    /**
     * Extracts into the ad directory. An entry whose canonical path does not start with that
     * directory plus a separator, e.g. "../../a", is skipped; folders are made. Returns true only if
     * every entry was read without an exception.
     */
    static boolean extractTarGz(String tarFileName) {
        TarInputStream tis = null;
        boolean success = false;
        try {
            // 2048 is passed as the tar block size, and the file is read as gzip-compressed tar.
            tis = new TarInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(new File(tarFileName)))), 2048);
            // Example: entry x/y.png under the ad directory /s/p/ad/ resolves to /s/p/ad/x/y.png,
            // which keeps the prefix and is written.
            String basePath = new File(adDirectory).getCanonicalPath() + File.separator;
            do {
                TarEntry tarEntry = tis.getNextEntry();
                if (tarEntry == null)
                    break;
                File outputFile = new File(adDirectory + tarEntry.getName());
                if (!outputFile.getCanonicalPath().startsWith(basePath)) {
                    AppLog.error("AdDataManager", "skip tar entry outside ad directory: " + tarEntry.getName());
                    continue;
                }
                if (tarEntry.isDirectory()) {
                    outputFile.mkdirs();
                    continue;
                }
                // Parent folders are made even when the archive lists no directory entry for them.
                outputFile.getParentFile().mkdirs();
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(outputFile);
                    int count;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, so each output file gets
                    // only that entry's bytes.
                    while ((count = tis.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } while (true);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (tis != null) {
                    tis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Re-parses the schedule on every call, so it also refreshes the static ad lists; it is true
     * only when the file exists and parses without error.
     */
    public final boolean hasSchedule() {
        File scheduleFileObj = new File(scheduleFile);
        if (scheduleFileObj.exists()) {
            return parseSchedule();
        } else {
            return false;
        }
    }

    /**
     * Returns null unless the section holds at least one item, so callers need not check for an
     * empty list.
     */
    public final AwakenSection getAwakenSection() {
        if (awakenSection != null && awakenSection.getItems() != null && awakenSection.getItems().size() > 0) {
            return awakenSection;
        } else {
            return null;
        }
    }
}
