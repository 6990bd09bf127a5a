/*
 * Downloads the URL's property list and keeps one row per dict in its "features" array.
 */
package com.zalralor.app_155.features;

import com.zalralor.framework.AbstractDataRowModel;

public class FeaturesModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public FeaturesModel(String url) throws Exception {
		super(url, "features");
	}
}
