package com.selnonex.nbp_client.providers;

/**
 * Selects downloads of {@link DownloadManagerHelper} by id.
 */
public final class DownloadQuery {
    long[] ids;

    public DownloadQuery filterById(long... ids) {
        this.ids = ids;
        return this;
    }
}
