/*
 * Times one visit: the start is taken when the object is built, and stop() logs the screen's
 * simple name, the URL and the elapsed milliseconds.
 */
package com.zalralor.session;

import android.os.SystemClock;
import android.util.Log;

import com.zalralor.helpers.Strings;

/**
 * A visit to a screen that has a service URL.
 */
public class Session {

	public static final String TAG = Session.class.getName();

	private final String url;
	private final Class<?> screen;
	/**
	 * elapsedRealtime keeps counting regardless of wall-clock changes, so the logged duration is
	 * not skewed by clock resets.
	 */
	private final long start = SystemClock.elapsedRealtime();

	/**
	 * Package-private, so code outside this package gets sessions only through SessionTracker.
	 */
	Session(String url, Class<?> screen) {
		this.url = url;
		this.screen = screen;
	}

	void stop() {
		Log.i(TAG, Strings.build(screen.getSimpleName(), " ", url, " ", SystemClock.elapsedRealtime() - start, " ms"));
	}
}
