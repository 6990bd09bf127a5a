/*
 * A row model built from a URL, handing the name "products" to AbstractDataRowModel.
 */
package com.zalralor.models;

import com.zalralor.framework.AbstractDataRowModel;

public class StoreModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public StoreModel(String url) throws Exception {
		super(url, "products");
	}
}
