/*
 * The application class: it holds the process-wide instance and a count of started screens, and
 * logs when that count changes between zero and nonzero.
 */
package com.zalralor.helpers;

import android.app.Application;
import android.util.Log;

import com.zalralor.config.ConfigManager;

/**
 * The application: loads the shipped config at start and tells when the app comes to the front or
 * leaves it.
 */
public class App extends Application {

	public static final String TAG = App.class.getName();

	private static App instance;
	private static int startedScreens;

	public static App get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set before the config loads, because ConfigManager.load writes a preference
		// through PrefManager, which needs App.get().
		instance = this;
		startedScreens = 0;
		try {
			ConfigManager.load(getAssets().open("config.plist"));
		} catch (Exception e) {
			// After a failure here, ConfigManager.get() stays null.
			Log.e(TAG, "The config could not be loaded", e);
		}
	}

	public static void applicationToForegroundCheck() {
		if (startedScreens++ == 0) {
			Log.i(TAG, "Application came to the foreground");
		}
	}

	public static void applicationToBackgroundCheck() {
		// The > 0 check keeps extra calls from driving the count below zero; for example, two
		// starts then two stops log the foreground once and the background once.
		if (startedScreens > 0 && --startedScreens == 0) {
			Log.i(TAG, "Application went to the background");
		}
	}
}
