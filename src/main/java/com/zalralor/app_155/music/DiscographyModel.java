/*
 * Downloads the URL's property list and keeps one row per dict in its "albums" array.
 */
package com.zalralor.app_155.music;

import com.zalralor.framework.AbstractDataRowModel;

public class DiscographyModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public DiscographyModel(String url) throws Exception {
		super(url, "albums");
	}
}
