/*
 * A row model built from a URL, handing the name "links" to AbstractDataRowModel.
 */
package com.zalralor.models;

import com.zalralor.framework.AbstractDataRowModel;

public class LinksModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public LinksModel(String url) throws Exception {
		super(url, "links");
	}
}
