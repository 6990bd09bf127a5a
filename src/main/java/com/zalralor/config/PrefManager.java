/*
 * Reads and writes booleans in the app's default shared preferences, with false for a missing key.
 * Each get() builds a fresh wrapper and needs App.get() to be set already.
 */
package com.zalralor.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalralor.helpers.App;

public class PrefManager {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.get());

	public static PrefManager get() {
		return new PrefManager();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes to storage before returning.
		prefs.edit().putBoolean(key, value).commit();
	}
}
