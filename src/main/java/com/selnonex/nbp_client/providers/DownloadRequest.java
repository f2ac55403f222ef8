package com.selnonex.nbp_client.providers;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * One download for {@link DownloadManagerHelper}: the source URL and the file it is saved to.
 */
public final class DownloadRequest {
    final Uri uri;
    File destination;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public void setTitle(CharSequence title) {
    }

    public void setDescription(CharSequence description) {
    }

    public void setMimeType(String mimeType) {
    }

    /**
     * Saves to <external storage>/<dirType>/<subPath>.
     */
    public void setDestinationInExternalPublicDir(String dirType, String subPath) {
        destination = new File(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
    }

    public void setDestination(String dir, String fileName) {
        setDestinationInExternalPublicDir(dir, fileName);
    }

    public void allowScanningByMediaScanner() {
    }

    public void hideNotification() {
    }
}
