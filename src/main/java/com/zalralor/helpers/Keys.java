/*
 * Turns a string resource id into the key text that DataRow lookups use.
 */
package com.zalralor.helpers;

/**
 * The keys of the property lists are string resources.
 */
public class Keys {

	public static String get(int resId) {
		return App.get().getString(resId);
	}
}
