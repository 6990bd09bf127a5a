/*
 * Downloads the URL's property list and keeps one row per dict in its "videos" array.
 */
package com.zalralor.app_155.videos;

import com.zalralor.framework.AbstractDataRowModel;

public class PlaylistModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public PlaylistModel(String url) throws Exception {
		super(url, "videos");
	}
}
