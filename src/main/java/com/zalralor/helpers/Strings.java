/*
 * Small string helpers. build appends any values through StringBuilder.append, so a null part
 * appears as "null". removeSpaces strips every whitespace character, not only spaces.
 */
package com.zalralor.helpers;

public class Strings {

	public static String build(Object... parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}

	public static String removeSpaces(String text) {
		return text.replaceAll("\\s", "");
	}
}
