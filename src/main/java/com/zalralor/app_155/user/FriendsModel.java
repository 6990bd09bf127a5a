/*
 * Downloads the URL's property list and keeps one row per dict in its "friends" array.
 */
package com.zalralor.app_155.user;

import com.zalralor.framework.AbstractDataRowModel;

public class FriendsModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public FriendsModel(String url) throws Exception {
		super(url, "friends");
	}
}
