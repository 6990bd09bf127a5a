/*
 * Downloads the URL's property list and keeps a row for each dict under "polls".
 */
package com.zalralor.app_155.polls;

import com.zalralor.framework.AbstractDataRowModel;

public class PollsModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public PollsModel(String url) throws Exception {
		super(url, "polls");
	}
}
