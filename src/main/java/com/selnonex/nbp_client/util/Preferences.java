/*
 * Thin wrapper over a context's default shared preferences: each put opens an editor and commits
 * synchronously, and each get reads with a default.
 */
package com.selnonex.nbp_client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Preferences {
    private SharedPreferences.Editor editor;
    SharedPreferences prefs;

	public Preferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Removes every key in the default preferences file, not only those written through this
	 * class.
	 */
	public final void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	public final void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public final void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

    public final void putBoolean(String key, boolean value)
    {
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
	

	/**
	 * Returns true for a missing key, unlike the other getters, which take the default from the
	 * caller.
	 */
	public final boolean getBoolean(String key) {
		return prefs.getBoolean(key, true);
	}
	
	public final int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}
	
	public final String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
}
