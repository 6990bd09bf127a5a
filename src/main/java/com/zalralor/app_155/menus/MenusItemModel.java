/*
 * Downloads the URL's property list and keeps one row per dict in its "items" array.
 */
package com.zalralor.app_155.menus;

import com.zalralor.framework.AbstractDataRowModel;

public class MenusItemModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public MenusItemModel(String url) throws Exception {
		super(url, "items");
	}
}
