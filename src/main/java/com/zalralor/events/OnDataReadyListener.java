/*
 * Callbacks for a finished load, in one-, two- and three-argument forms, for both success and
 * failure.
 */
package com.zalralor.events;

public interface OnDataReadyListener {

	void onDataReady(Object data);

	void onDataReady(Object data, String dataType);

	void onDataReady(Object data, String type, Object arg);

	void onDataError(Exception e);

	void onDataError(Exception e, String message);

	void onDataError(Exception e, String message, Object arg);
}
