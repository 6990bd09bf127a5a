/*
 * Downloads the URL's property list and keeps one row per dict in its "sections" array.
 */
package com.zalralor.app_155.menus;

import com.zalralor.framework.AbstractDataRowModel;

public class MenusSectionModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public MenusSectionModel(String url) throws Exception {
		super(url, "sections");
	}
}
