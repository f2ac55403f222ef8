/*
 * Keeps gateway settings in a process-wide singleton backed by the default SharedPreferences. The
 * manual IP and port, the auth name and password, the auto-mode flag and the save flag are written
 * with commit, which writes synchronously, so they survive restarts. manualSet and hasProbed are
 * plain fields and start again from false in each new process. hasManualGateway combines the
 * stored IP and port to tell whether a manual gateway is configured.
 */
package com.selnonex.nbp_client.gateway;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selnonex.nbp_client.NbpApp;

public class GatewaySettings {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile GatewaySettings instance = null;
    private boolean manualSet = false;
    private boolean hasProbed = false;
    private SharedPreferences prefs;
    private GatewaySettings() {
        prefs = PreferenceManager.getDefaultSharedPreferences(NbpApp.getAppContext());
    }
   
    public static GatewaySettings getInstance() {
        if (instance == null) {
            synchronized (GatewaySettings.class) {
                if (instance == null) {
                    instance = new GatewaySettings();
                }
            }
        }
        return instance;
    }
    
    /**
     * Port 0 is the unset default returned by getManualGatewayPort, and it makes hasManualGateway
     * return false.
     */
    public final void setManualGatewayPort(int port) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ManualGatewayPort", port);
        editor.commit();
    }

    public final void setManualGatewayIp(String ip) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ManualGatewayIP", ip);
        editor.commit();
    }

    /**
     * Held only in memory, like manualSet, so it is not persisted with the other settings.
     */
    public final void setHasProbed(boolean set) {
        hasProbed = set;
    }

    public final String getManualGatewayIp() {
        return prefs.getString("ManualGatewayIP", "");
    }

    public final void setAuthUserName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AuthUserName", name);
        editor.commit();
    }

    public final void setManualSet(boolean set) {
        manualSet = set;
    }

    public final int getManualGatewayPort() {
        return prefs.getInt("ManualGatewayPort", 0);
    }

    public final void setAuthPasswd(String passwd) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AuthPasswd", passwd);
        editor.commit();
    }

    public final void setGatewayModeAuto(boolean set) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("gatewayModeIsAuto", set);
        editor.commit();
    }

    public final String getAuthUserName() {
        return prefs.getString("AuthUserName", "");
    }

    public final void setSaveGatewayInfo(boolean set) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("savegatewayInfo", set);
        editor.commit();
    }

    public final String getAuthPasswd() {
        return prefs.getString("AuthPasswd", "");
    }

    public final boolean isManualSet() {
        return manualSet;
    }

    public final boolean isHasProbed() {
        return hasProbed;
    }

    /**
     * Both parts are required: an IP stored with port 0, or port 8080 with an empty IP, gives
     * false.
     */
    public final boolean hasManualGateway() {
        return ((getManualGatewayIp() != null && !"".equals(getManualGatewayIp()))
                && getManualGatewayPort() != 0);
    }

    /**
     * Defaults to true, so auto mode is assumed until it is explicitly set to false;
     * isSaveGatewayInfo below also defaults to true.
     */
    public final boolean isGatewayModeAuto() {
        return prefs.getBoolean("gatewayModeIsAuto", true);
    }

    public final boolean isSaveGatewayInfo() {
        return prefs.getBoolean("savegatewayInfo", true);
    }
}
