/*
 * Downloads the URL's property list and keeps one row per dict in its "locations" array.
 */
package com.zalralor.app_155.locations;

import com.zalralor.framework.AbstractDataRowModel;

public class LocationsModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public LocationsModel(String url) throws Exception {
		super(url, "locations");
	}
}
