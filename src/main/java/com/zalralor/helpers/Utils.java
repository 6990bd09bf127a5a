/*
 * Shared checks and settings for screens: null-safe emptiness tests, whether a network is
 * connected, the current orientation, the portrait lock for core configs, and the class name a
 * section's screen is found under.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalralor.config.ConfigManager;

import java.util.List;

public class Utils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNetworkUp() {
		ConnectivityManager connectivity = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and that counts as down.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * Returns one of the Configuration.ORIENTATION_ constants from the application's resources.
	 */
	public static int getScreenOrientation() {
		return App.get().getResources().getConfiguration().orientation;
	}

	/**
	 * A core config keeps its screens in portrait; the others follow the sensor.
	 */
	public static void accelerometerCheck(Activity activity) {
		// Other configs leave the requested orientation as it is, so the activity's own or
		// manifest setting applies.
		if (ConfigManager.get().isCore()) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Gives a section's class name inside its sub package: "MailingList" becomes
	 * "mailinglist.MailingList", and a trailing "Detail" is left out of the package, so
	 * "MusicDetail" becomes "music.MusicDetail".
	 */
	public static String prependSubPkgName(String section) {
		// 6 is the length of "Detail". For "MusicDetail" the package part is "Music", which is
		// lowercased to "music"; a section without the suffix is lowercased whole.
		String pkg = section.endsWith("Detail") ? section.substring(0, section.length() - 6) : section;
		return Strings.build(pkg.toLowerCase(), ".", section);
	}
}
