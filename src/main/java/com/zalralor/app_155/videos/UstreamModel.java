/*
 * Reads the "streams" array of the downloaded property list, one row per dict.
 */
package com.zalralor.app_155.videos;

import com.zalralor.framework.AbstractDataRowModel;

public class UstreamModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public UstreamModel(String url) throws Exception {
		super(url, "streams");
	}
}
