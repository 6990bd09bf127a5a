/*
 * Downloads the URL's property list and keeps one row per dict in its "videos" array.
 */
package com.zalralor.app_155.videos;

import com.zalralor.framework.AbstractDataRowModel;

public class VideosModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public VideosModel(String url) throws Exception {
		super(url, "videos");
	}
}
