/*
 * Downloads the URL's property list and keeps one row per dict in its "comments" array.
 */
package com.zalralor.app_155.fanwall;

import com.zalralor.framework.AbstractDataRowModel;

public class CommentsModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public CommentsModel(String url) throws Exception {
		super(url, "comments");
	}
}
