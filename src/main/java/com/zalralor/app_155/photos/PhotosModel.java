/*
 * Downloads the URL's property list and keeps one row per dict in its "photos" array.
 */
package com.zalralor.app_155.photos;

import com.zalralor.framework.AbstractDataRowModel;

public class PhotosModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public PhotosModel(String url) throws Exception {
		super(url, "photos");
	}
}
