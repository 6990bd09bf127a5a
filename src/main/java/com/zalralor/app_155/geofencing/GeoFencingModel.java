/*
 * Downloads the URL's property list and keeps one row per dict in its "geofences" array.
 */
package com.zalralor.app_155.geofencing;

import com.zalralor.framework.AbstractDataRowModel;

public class GeoFencingModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public GeoFencingModel(String url) throws Exception {
		super(url, "geofences");
	}
}
