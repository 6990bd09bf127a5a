/*
 * Downloads the URL's property list and keeps one row per dict in its "events" array.
 */
package com.zalralor.app_155.tour;

import com.zalralor.framework.AbstractDataRowModel;

public class TourDetailModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public TourDetailModel(String url) throws Exception {
		super(url, "events");
	}
}
