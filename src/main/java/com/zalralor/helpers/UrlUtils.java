package com.zalralor.helpers;

public class UrlUtils {

	/** The largest image size, in pixels, that a model asks the server for. */
	public static final int DEFAULT_SIZE_LIMIT = 480;

	public static boolean isMoroUrl(String url) {
		return url != null && url.startsWith("moro://");
	}
}
