/*
 * Downloads the URL's property list and keeps a row for each dict under "news".
 */
package com.zalralor.app_155.news;

import com.zalralor.framework.AbstractDataRowModel;

public class NewsModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public NewsModel(String url) throws Exception {
		super(url, "news");
	}
}
