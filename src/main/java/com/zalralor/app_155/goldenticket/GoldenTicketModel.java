/*
 * Downloads the URL's property list and keeps one row per dict in its "tickets" array.
 */
package com.zalralor.app_155.goldenticket;

import com.zalralor.framework.AbstractDataRowModel;

public class GoldenTicketModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public GoldenTicketModel(String url) throws Exception {
		super(url, "tickets");
	}
}
