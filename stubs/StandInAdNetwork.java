/*
 * Stand-in for the ad network. The real network's SDK is not part of this build: this one shows no ad
 * and only logs the calls that the screens make.
 */
package com.zalralor.adnetwork;

import android.app.Activity;
import android.util.Log;

public class StandInAdNetwork implements IAdNetwork {

	public static final String TAG = StandInAdNetwork.class.getName();

	private final String screen;

	public StandInAdNetwork(Activity activity) {
		screen = activity.getClass().getSimpleName();
	}

	private void log(String call) {
		Log.i(TAG, call + " " + screen);
	}

	public void requestAd() {
		log("requestAd");
	}

	public void pause() {
		log("pause");
	}

	public void resume() {
		log("resume");
	}

	public void destroy() {
		log("destroy");
	}
}
