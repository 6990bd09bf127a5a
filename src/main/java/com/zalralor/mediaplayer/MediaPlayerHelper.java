/*
 * Gives the playback notification a narrow handle on the single MediaPlayerService. Observer
 * registration goes to the service's static list, and each control call forwards to the instance
 * fetched when the helper is built. Only togglePlay adds logic, choosing pause, resume or start
 * from the service's state.
 */
package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.models.DataRow;

/**
 * The notification's view of the app's media streamer.
 */
public class MediaPlayerHelper {

	/**
	 * Fetched once, so this helper keeps whichever instance get() returned at construction.
	 */
	private final MediaPlayerService streamer = MediaPlayerService.get();

	public void registerObserver(MediaPlayerObserverAdapter observer) {
		MediaPlayerService.registerObserver(observer);
	}

	public void unRegisterObserver(MediaPlayerObserverAdapter observer) {
		MediaPlayerService.unRegisterObserver(observer);
	}

	/**
	 * Pauses a playing stream, resumes a paused one and starts streaming otherwise.
	 */
	public void togglePlay() {
		if (streamer.isPlaying()) {
			streamer.pause();
		} else if (streamer.getPlayerState() == MediaPlayerStates.PAUSED) {
			streamer.resume();
		} else {
			streamer.startStreaming();
		}
	}

	public boolean isPlaying() {
		return streamer.isPlaying();
	}

	public void pause() {
		streamer.pause();
	}

	public void playNextItem() {
		streamer.playNextItem();
	}

	public DataRow getCurrentPlayingItem() {
		return streamer.getCurrentPlayingItem();
	}

	public int getPlaylistCount() {
		return streamer.getPlaylistCount();
	}
}
