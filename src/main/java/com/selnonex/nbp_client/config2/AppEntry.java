package com.selnonex.nbp_client.config2;

/**
 * One app entry of x-app.xml: its name, its entry (a path or URL) and its version.
 */
public final class AppEntry {

    private final String entry;
    private final String version;

    public AppEntry(String name, String entry, String version) {
        this.entry = entry;
        this.version = version;
    }

    public final String getUrl() {
        return entry;
    }

    public final String getValue() {
        return entry;
    }

    public final String getVersion() {
        return version;
    }
}
