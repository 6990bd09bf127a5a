/*
 * Shows a string resource as a toast through the application context, so no activity is needed.
 */
package com.zalralor.helpers;

import android.widget.Toast;

public class MoroToast {

	/**
	 * Shows the message as a toast. The callers' last number is not used.
	 */
	public static void makeText(int resId, int duration, int unused) {
		Toast.makeText(App.get(), resId, duration).show();
	}
}
