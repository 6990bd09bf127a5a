/*
 * Downloads the URL's property list and keeps one row per dict in its "photocards" array.
 */
package com.zalralor.app_155.photos;

import com.zalralor.framework.AbstractDataRowModel;

public class PhotocardsModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public PhotocardsModel(String url) throws Exception {
		super(url, "photocards");
	}
}
