/*
 * Returns the extra name unchanged, so the extra keys are the plain names.
 */
package com.zalralor.constants;

/**
 * The names under which the screens pass their extras.
 */
public class IntentExtras {

	public static String get(String name) {
		return name;
	}
}
