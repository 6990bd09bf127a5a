/*
 * Reads the "users" array of the downloaded property list, one row per dict.
 */
package com.zalralor.app_155.tour;

import com.zalralor.framework.AbstractDataRowModel;

public class TourGoingUsersModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public TourGoingUsersModel(String url) throws Exception {
		super(url, "users");
	}
}
