/*
 * Downloads the URL's property list and keeps one row per dict in its "athletes" array.
 */
package com.zalralor.app_155.sports;

import com.zalralor.framework.AbstractDataRowModel;

public class AthleteModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	public AthleteModel(String url) throws Exception {
		super(url, "athletes");
	}
}
