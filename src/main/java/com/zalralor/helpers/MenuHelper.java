/*
 * Maps the action bar's home item to the Home screen and returns whether the item was handled, so
 * a caller can fall back to its own handling on false.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.zalralor.app_155.home.Home;

public class MenuHelper {

	public static MenuHelper get() {
		return new MenuHelper();
	}

	/**
	 * The home item returns to the Home screen.
	 */
	public boolean handleMenuOption(MenuItem item, Activity activity) {
		if (item.getItemId() == android.R.id.home) {
			Intent home = new Intent(activity, Home.class);
			// CLEAR_TOP finishes the screens above an existing Home in the task instead of
			// stacking a second Home.
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(home);
			return true;
		}
		return false;
	}
}
