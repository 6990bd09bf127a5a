/*
 * A screen whose onCreate stores the config's recentActivityUrl in the inherited serviceUrl field,
 * or "" when the config has none.
 */
package com.zalralor.app_155.recentactivity;

import android.os.Bundle;

import com.zalralor.framework.AbstractActivity;

/**
 * The recent-activity screen; its visits are tracked as sessions of the feed.
 */
public class RecentActivity extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serviceUrl = confMan.getRecentActivityUrl();
	}
}
