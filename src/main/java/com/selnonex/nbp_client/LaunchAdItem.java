/*
 * Holds one launch ad's duration, which LaunchAdHandler compares with the ticks counted on that
 * ad, and its file name, which is appended to the ad directory.
 */
package com.selnonex.nbp_client;

final class LaunchAdItem {
    private String fileName;
    private int duration;
    private String name;
    final LaunchAdActivity launchAdActivity;

    public LaunchAdItem(LaunchAdActivity activity, int duration, String name, String fileName) {
        launchAdActivity = activity;
        this.duration = duration;
        this.name = name;
        this.fileName = fileName;
    }

    public final int getDuration() {
        return duration;
    }

    public final String getFileName() {
        return fileName;
    }
}
