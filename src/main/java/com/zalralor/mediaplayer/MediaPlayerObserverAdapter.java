/*
 * Base class for MediaPlayerService listeners. The service calls these methods on every registered
 * observer for state news, for the progress tick once a second, and for connectivity broadcasts.
 */
package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * Observer of the media streamer, with empty callbacks, so an observer overrides only the ones it
 * uses.
 */
public class MediaPlayerObserverAdapter {

	public void handleStateChanged(MediaPlayerStates currentPlayState) {
	}

	/**
	 * progressState is the percent played from getProgress, and elapsedTime is the m:ss text from
	 * getElapsedTime.
	 */
	public void handleProgressChanged(int progressState, String elapsedTime) {
	}

	public void handleNetworkStateChanged(boolean isNetworkUp) {
	}
}
