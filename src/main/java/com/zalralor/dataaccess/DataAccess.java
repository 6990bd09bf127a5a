/*
 * Starts a DataThreadNetwork for a URL, passing itself as the network listener. It then reposts
 * each result or error to the main thread, as the one-argument onDataReady or onDataError of the
 * caller's listener.
 */
package com.zalralor.dataaccess;

import android.os.Handler;
import android.os.Looper;

import com.zalralor.events.OnDataReadyListener;
import com.zalralor.events.OnNetworkDataListener;
import com.zalralor.framework.AbstractDataRowModel;

/**
 * Loads a model on a DataThreadNetwork and hands the result to its listener on the main thread.
 */
public class DataAccess implements OnNetworkDataListener {

	/**
	 * The handler is bound to the main looper, so posted callbacks run on the UI thread whichever
	 * thread calls in.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * This holds the listener from the latest getFreshData call; both callbacks read it when their
	 * posted Runnable runs.
	 */
	private OnDataReadyListener listener;

	public static DataAccess newInstance() {
		return new DataAccess();
	}

	public void getFreshData(String url, String type, OnDataReadyListener listener, Object arg) {
		this.listener = listener;
		// url.hashCode() is passed as the request key; the key, url, type and arg come back in the
		// callbacks and are not used there.
		new DataThreadNetwork(url, type, this, url.hashCode(), arg).start();
	}

	@Override
	public void onCacheReady(final AbstractDataRowModel model, Integer key, String url, String type, Object arg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDataReady(model);
			}
		});
	}

	@Override
	public void onCacheError(final Exception e, Integer key, String url, String type, Object arg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDataError(e);
			}
		});
	}
}
