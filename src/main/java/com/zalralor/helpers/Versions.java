/*
 * Tells whether the running Android release is Honeycomb (API 11) or later, for callers that
 * branch on it.
 */
package com.zalralor.helpers;

import android.os.Build;

public class Versions {

	public static boolean minHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
