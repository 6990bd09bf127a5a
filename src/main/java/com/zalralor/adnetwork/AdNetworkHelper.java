/*
 * Builds the ad network whose class name sits in the config's "adNetwork" string, by reflection
 * through that class's Activity constructor. It returns null when no name is set or when building
 * fails.
 */
package com.zalralor.adnetwork;

import android.app.Activity;
import android.util.Log;

import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.Utils;

public class AdNetworkHelper {

	public static final String TAG = AdNetworkHelper.class.getName();

	/**
	 * The network class that the config names, made for the activity; null when it names none.
	 */
	public static IAdNetwork getAdNetwork(Activity activity) {
		String network = ConfigManager.get().getString("adNetwork");
		if (Utils.isEmpty(network)) {
			return null;
		}
		try {
			// Several failures all land in the catch: a missing class, a missing constructor, a
			// constructor that throws, or a class that isn't an IAdNetwork.
			return (IAdNetwork) Class.forName(network).getConstructor(Activity.class).newInstance(activity);
		} catch (Exception e) {
			Log.e(TAG, network, e);
			return null;
		}
	}
}
