/*
 * Downloads the URL's property list and keeps a row for each dict under "menus".
 */
package com.zalralor.app_155.menus;

import com.zalralor.framework.AbstractDataRowModel;

public class MenusModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public MenusModel(String url) throws Exception {
		super(url, "menus");
	}
}
