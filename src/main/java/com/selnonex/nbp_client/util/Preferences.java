package com.selnonex.nbp_client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wraps the app's default SharedPreferences. Every write commits synchronously before returning.
 */
public final class Preferences {
    private SharedPreferences.Editor editor;
    SharedPreferences prefs;

	public Preferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Removes every key in the default preferences file, not just ones this class wrote.
	 */
	public final void clear() {
		SharedPreferences.Editor editor1 = prefs.edit();
		editor1.clear();
		editor1.commit();
	}

	public final void putInt(String key, int value) {
		SharedPreferences.Editor editor2 = prefs.edit();
		editor2.putInt(key, value);
		editor2.commit();
	}

	public final void putString(String key, String value) {
		SharedPreferences.Editor editor3 = prefs.edit();
		editor3.putString(key, value);
		editor3.commit();
	}

    public final void putBoolean(String s, boolean flag)
    {
        editor = prefs.edit();
        editor.putBoolean(s, flag);
        editor.commit();
    }
	

	/**
	 * A missing key reads as true.
	 */
	public final boolean getBoolean(String k) {
		return prefs.getBoolean(k, true);
	}
	
	public final int getInt(String k, int i) {
		return prefs.getInt(k, i);
	}
	
	public final String getString(String k, String s) {
		return prefs.getString(k, s);
	}
}
