/*
 * Downloads the URL's property list and keeps one row per dict in its "categories" array.
 */
package com.zalralor.app_155.categories;

import com.zalralor.framework.AbstractDataRowModel;

public class CategoriesModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public CategoriesModel(String url) throws Exception {
		super(url, "categories");
	}
}
