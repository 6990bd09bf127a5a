/*
 * Downloads one property list and splits it into two row lists, "official" and "users", kept by
 * name. getData holds the rows of both lists, in that order.
 */
package com.zalralor.app_155.recentactivity;

import com.dd.plist.NSDictionary;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The recent-activity feed: the official list and the users' list.
 */
public class RecentActivityModel extends AbstractDataRowModel {

	private static final long serialVersionUID = 1L;

	private final Hashtable<String, List<DataRow>> lists = new Hashtable<String, List<DataRow>>();

	public RecentActivityModel(String url) throws Exception {
		NSDictionary root = load(url);
		for (String list : new String[] {"official", "users"}) {
			// Example: 3 official rows followed by 2 users rows give slices 0–3 and 3–5 of
			// getData, and a missing array gives an empty list.
			int first = getData().size();
			parseSimpleList(root, list, null);
			lists.put(list, new ArrayList<DataRow>(getData().subList(first, getData().size())));
		}
	}

	/** The rows of the "official" or "users" list. */
	public List<DataRow> getRecentActivity(String list) {
		// Any other name gives null.
		return lists.get(list);
	}
}
