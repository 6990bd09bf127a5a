/*
 * Downloads the URL's property list and keeps a row for each dict under "songs".
 */
package com.zalralor.app_155.music;

import com.zalralor.framework.AbstractDataRowModel;

public class MusicModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public MusicModel(String url) throws Exception {
		super(url, "songs");
	}
}
