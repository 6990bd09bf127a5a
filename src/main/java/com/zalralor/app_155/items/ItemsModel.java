/*
 * Downloads the URL's property list and keeps a row for each dict under "items".
 */
package com.zalralor.app_155.items;

import com.zalralor.framework.AbstractDataRowModel;

public class ItemsModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public ItemsModel(String url) throws Exception {
		super(url, "items");
	}
}
