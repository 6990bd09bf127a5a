/*
 * Downloads the URL's property list and keeps one row per dict in its "extras" array.
 */
package com.zalralor.app_155.items;

import com.zalralor.framework.AbstractDataRowModel;

public class ExtrasModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public ExtrasModel(String url) throws Exception {
		super(url, "extras");
	}
}
