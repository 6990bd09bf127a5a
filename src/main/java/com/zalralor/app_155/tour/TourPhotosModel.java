/*
 * Downloads the URL's property list and keeps one row per dict in its "photos" array.
 */
package com.zalralor.app_155.tour;

import com.zalralor.framework.AbstractDataRowModel;

public class TourPhotosModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public TourPhotosModel(String url) throws Exception {
		super(url, "photos");
	}
}
