/*
 * enqueue stores a Download record under a new id in the shared static map and starts one thread
 * per request. The thread moves the status from pending to running to successful or failed, then
 * broadcasts completion unless the entry was removed meanwhile. query and remove work on the same
 * map under its lock, while the worker only touches the record's volatile fields, so remove can
 * stop a running copy by setting removed.
 */
package com.selnonex.nbp_client.providers;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.selnonex.nbp_client.NbpApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's download manager: each request is fetched over HTTP on a worker thread into its
 * destination file; when it ends, android.intent.action.DOWNLOAD_COMPLETE is sent with the long
 * extra "extra_download_id". Status and path are read back through {@link #query}, with the
 * status values of android.app.DownloadManager (1 pending, 2 running, 8 successful, 16 failed).
 * Ids are unique across instances, as the receivers compare them.
 */
public final class DownloadManagerHelper {
    public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    /**
     * Static, so every instance shares one id counter and one table; all access to both is
     * synchronized on this map.
     */
    private static final Map<Long, Download> downloads = new HashMap<Long, Download>();
    private static long nextId = 1;

    private final String packageName;

    private static final class Download {
        /**
         * Written by the worker thread and read by query on other threads, hence volatile; removed
         * is set by remove and polled by the copy loop.
         */
        volatile int status = DownloadManager.STATUS_PENDING;
        volatile boolean removed;
        File file;
    }

    /**
     * The resolver is not kept; packageName limits the completion broadcast to this package.
     */
    public DownloadManagerHelper(ContentResolver resolver, String packageName) {
        this.packageName = packageName;
    }

    public long enqueue(DownloadRequest request) {
        final Download download = new Download();
        download.file = request.destination;
        final long id;
        synchronized (downloads) {
            // The id is taken and the entry stored under one lock, so two enqueues never share an
            // id and query finds the entry before the thread starts.
            id = nextId++;
            downloads.put(id, download);
        }
        final String url = request.uri.toString();
        new Thread(new Runnable() {
            public void run() {
                download.status = DownloadManager.STATUS_RUNNING;
                // fetch returns false for a non-200 response, any exception or a removal during
                // copying, e.g. a 404 ends as STATUS_FAILED (16).
                download.status = fetch(url, download) ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED;
                // A removed download sends no broadcast, as its map entry is already gone.
                if (!download.removed) {
                    Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
                    intent.setPackage(packageName);
                    intent.putExtra(EXTRA_DOWNLOAD_ID, id);
                    NbpApp.getAppContext().sendBroadcast(intent);
                }
            }
        }, "download-" + id).start();
        return id;
    }

    private static boolean fetch(String url, Download download) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read give up after 15 seconds by throwing, which ends as a
            // failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Creates missing parent directories; a destination without a parent throws here and
            // counts as a failure.
            download.file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(download.file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // removed is checked before each 8 KB read, so a remove stops the copy within one
                // buffer.
                while (!download.removed && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // A removal during copying reports failure even when the stream had already ended.
            return !download.removed;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public Cursor query(DownloadQuery query) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "status", "local_filename", "local_uri" });
        synchronized (downloads) {
            // Unknown or removed ids are skipped, so the cursor can have fewer rows than ids asked
            // for.
            for (long id : query.ids) {
                Download download = downloads.get(id);
                if (download != null) {
                    // Path and local_uri are filled only for successful downloads, e.g. a running
                    // one yields (id, 2, null, null).
                    String path = download.status == DownloadManager.STATUS_SUCCESSFUL ? download.file.getAbsolutePath() : null;
                    cursor.addRow(new Object[] { id, download.status, path, path == null ? null : "file://" + path });
                }
            }
        }
        return cursor;
    }

    /**
     * Cancels the downloads and deletes their files.
     */
    public int remove(long... ids) {
        // Counts only ids still present, so unknown ids and repeats of one id add nothing.
        int count = 0;
        synchronized (downloads) {
            for (long id : ids) {
                Download download = downloads.remove(id);
                if (download != null) {
                    // Set before the file is deleted, so a running worker stops copying and skips
                    // its broadcast.
                    download.removed = true;
                    if (download.file != null) {
                        download.file.delete();
                    }
                    count++;
                }
            }
        }
        return count;
    }
}
