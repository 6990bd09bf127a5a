/*
 * Downloads the URL's property list and keeps one row per dict in its "users" array.
 */
package com.zalralor.app_155.topusers;

import com.zalralor.framework.AbstractDataRowModel;

public class TopUsersModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public TopUsersModel(String url) throws Exception {
		super(url, "users");
	}
}
