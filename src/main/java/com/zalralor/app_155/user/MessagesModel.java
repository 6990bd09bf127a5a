/*
 * Downloads the URL's property list and keeps one row per dict in its "messages" array.
 */
package com.zalralor.app_155.user;

import com.zalralor.framework.AbstractDataRowModel;

public class MessagesModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public MessagesModel(String url) throws Exception {
		super(url, "messages");
	}
}
