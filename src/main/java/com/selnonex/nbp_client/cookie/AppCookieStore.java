/*
 * Implements the HttpClient CookieStore on SharedPreferences and stores each cookie as a JSON
 * string under a name|domain|path key. addCookie writes or deletes entries. getCookies and
 * clearExpired decode every stored value back into a BasicClientCookie. Each change is committed
 * synchronously.
 */
package com.selnonex.nbp_client.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cookie store kept in SharedPreferences, so that cookies set by the gateway (such as
 * "wancustomer") outlive the client built for each request. One entry per name, domain and path.
 */
public class AppCookieStore implements CookieStore {

	private final SharedPreferences prefs;

	public AppCookieStore(Context context) {
		prefs = context.getSharedPreferences("AppCookieStore", Context.MODE_PRIVATE);
	}

	@Override
	public void addCookie(Cookie cookie) {
		// A cookie with the same name, domain and path overwrites the earlier entry.
		String key = cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
		// A cookie that has already expired deletes the stored entry instead of being saved, which
		// is how a server removes a cookie.
		if (cookie.isExpired(new Date())) {
			prefs.edit().remove(key).commit();
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("domain", cookie.getDomain());
			json.put("path", cookie.getPath());
			json.put("secure", cookie.isSecure());
			json.put("version", cookie.getVersion());
			// A cookie without an expiry is stored without one, and once decoded it never counts
			// as expired.
			if (cookie.getExpiryDate() != null) {
				json.put("expiry", cookie.getExpiryDate().getTime());
			}
			prefs.edit().putString(key, json.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		Date now = new Date();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			Cookie cookie = decode(String.valueOf(entry.getValue()));
			// Values that fail to decode or have expired are left out here, but they stay stored
			// until clearExpired runs.
			if (cookie != null && !cookie.isExpired(now)) {
				cookies.add(cookie);
			}
		}
		return cookies;
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean removed = false;
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			Cookie cookie = decode(String.valueOf(entry.getValue()));
			// Undecodable entries are removed here along with expired ones, and all removals share
			// one commit.
			if (cookie == null || cookie.isExpired(date)) {
				editor.remove(entry.getKey());
				removed = true;
			}
		}
		editor.commit();
		return removed;
	}

	@Override
	public void clear() {
		prefs.edit().clear().commit();
	}

	/**
	 * Only name is required: a missing name makes getString throw, so the entry decodes to null.
	 * The other fields fall back to null, false or 0.
	 */
	private static Cookie decode(String text) {
		try {
			JSONObject json = new JSONObject(text);
			BasicClientCookie cookie = new BasicClientCookie(json.getString("name"),
					json.optString("value", null));
			cookie.setDomain(json.optString("domain", null));
			cookie.setPath(json.optString("path", null));
			cookie.setSecure(json.optBoolean("secure"));
			cookie.setVersion(json.optInt("version"));
			if (json.has("expiry")) {
				cookie.setExpiryDate(new Date(json.getLong("expiry")));
			}
			return cookie;
		} catch (JSONException e) {
			return null;
		}
	}
}
