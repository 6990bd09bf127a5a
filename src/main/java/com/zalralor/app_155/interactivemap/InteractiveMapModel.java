/*
 * Downloads the URL's property list and keeps one row per dict in its "maps" array.
 */
package com.zalralor.app_155.interactivemap;

import com.zalralor.framework.AbstractDataRowModel;

public class InteractiveMapModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public InteractiveMapModel(String url) throws Exception {
		super(url, "maps");
	}
}
