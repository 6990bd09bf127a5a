/*
 * Builds the search row model from a URL with the name "results" and sets dataReadyForced after
 * the superclass constructor.
 */
package com.zalralor.models;

import com.zalralor.framework.AbstractDataRowModel;

public class SearchModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public SearchModel(String url) throws Exception {
		super(url, "results");
		// An empty list is still an answer.
		dataReadyForced = true;
	}
}
