/*
 * Nine player states and signals, kept as plain constants with no fields or behaviour.
 */
package com.zalralor.constants;

public enum MediaPlayerStates {
	PLAYING, LOADING, PAUSED, COMPLETED, IDLE, REFRESH_TITLE, DESTROYED, SHOW_NEXT, HIDE_NEXT
}
