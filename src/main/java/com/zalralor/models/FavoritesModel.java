/*
 * Builds the favorites row model from a URL, handing "favorites" to AbstractDataRowModel and then
 * setting dataReadyForced.
 */
package com.zalralor.models;

import com.zalralor.framework.AbstractDataRowModel;

public class FavoritesModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public FavoritesModel(String url) throws Exception {
		super(url, "favorites");
		// An empty list is still an answer.
		dataReadyForced = true;
	}
}
