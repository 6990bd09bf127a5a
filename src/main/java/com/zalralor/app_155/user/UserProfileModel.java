/*
 * Reads the "users" array of the downloaded property list, one row per dict.
 */
package com.zalralor.app_155.user;

import com.zalralor.framework.AbstractDataRowModel;

public class UserProfileModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public UserProfileModel(String url) throws Exception {
		super(url, "users");
	}
}
