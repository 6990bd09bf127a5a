/*
 * Implements every OnDataReadyListener callback as a no-op; DataAccess calls only the one-argument
 * onDataReady and onDataError.
 */
package com.zalralor.events;

/**
 * Empty callbacks, so a listener overrides only the ones it uses.
 */
public class OnDataReadyAdapter implements OnDataReadyListener {

	public void onDataReady(Object data) {
	}

	public void onDataReady(Object data, String dataType) {
	}

	public void onDataReady(Object data, String type, Object arg) {
	}

	public void onDataError(Exception e) {
	}

	public void onDataError(Exception e, String message) {
	}

	public void onDataError(Exception e, String message, Object arg) {
	}
}
