/*
 * Downloads the URL's property list and keeps one row per dict in its "badges" array.
 */
package com.zalralor.app_155.badges;

import com.zalralor.framework.AbstractDataRowModel;

public class BadgesModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public BadgesModel(String url) throws Exception {
		super(url, "badges");
	}
}
