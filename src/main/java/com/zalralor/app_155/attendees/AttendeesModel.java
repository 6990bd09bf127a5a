/*
 * Downloads the URL's property list and keeps one row per dict in its "attendees" array.
 */
package com.zalralor.app_155.attendees;

import com.zalralor.framework.AbstractDataRowModel;

public class AttendeesModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public AttendeesModel(String url) throws Exception {
		super(url, "attendees");
	}
}
