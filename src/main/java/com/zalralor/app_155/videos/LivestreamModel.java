/*
 * Downloads the URL's property list and keeps one row per dict in its "streams" array.
 */
package com.zalralor.app_155.videos;

import com.zalralor.framework.AbstractDataRowModel;

public class LivestreamModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public LivestreamModel(String url) throws Exception {
		super(url, "streams");
	}
}
