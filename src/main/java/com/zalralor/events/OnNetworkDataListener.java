/*
 * Receives a loaded model or an exception, together with the request's key, url, type and arg.
 */
package com.zalralor.events;

import com.zalralor.framework.AbstractDataRowModel;

public interface OnNetworkDataListener {

	void onCacheReady(AbstractDataRowModel model, Integer key, String url, String type, Object arg);

	void onCacheError(Exception e, Integer key, String url, String type, Object arg);
}
