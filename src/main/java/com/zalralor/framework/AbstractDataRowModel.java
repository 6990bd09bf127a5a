/*
 * Base for models built from a property list fetched over HTTP. load downloads the root dict and
 * parses it, parseSimpleList appends one DataRow per dict of a named array, and getData exposes
 * the rows collected so far. Rows are only ever appended, so a subclass can parse several arrays
 * into one list, as RecentActivityModel does.
 */
package com.zalralor.framework;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.helpers.Keys;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A model made of the rows of a property list.
 */
public abstract class AbstractDataRowModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<DataRow> data = new ArrayList<DataRow>();
	/** Set by a model whose empty answer is still an answer. */
	protected boolean dataReadyForced;

	protected AbstractDataRowModel() {
	}

	/**
	 * Downloads the url and takes the rows of its list.
	 */
	protected AbstractDataRowModel(String url, String listKey) throws Exception {
		// The download runs on the constructing thread, and any network or parse failure
		// propagates out of the constructor.
		parseSimpleList(load(url), listKey, null);
	}

	protected static NSDictionary load(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int status = connection.getResponseCode();
			// Any status other than 200, even another 2xx, fails with an IOException naming the
			// status and the URL.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException(Strings.build("HTTP ", status, " for ", url));
			}
			return (NSDictionary) PropertyListParser.parse(connection.getInputStream());
		} finally {
			// Disconnect runs after parsing has read the body, and it also runs on failure.
			connection.disconnect();
		}
	}

	public List<DataRow> getData() {
		return data;
	}

	public boolean isDataReadyForced() {
		return dataReadyForced;
	}

	/**
	 * Adds a row for each dict of the root's array under listKey, leaving the omitted keys out.
	 */
	protected void parseSimpleList(NSDictionary root, String listKey, List<String> omittedKeys) {
		NSArray list = (NSArray) root.get(listKey);
		// A missing array adds no rows and is not treated as an error.
		if (list == null) {
			return;
		}
		for (NSObject item : list.getArray()) {
			DataRow row = new DataRow();
			for (Map.Entry<String, NSObject> entry : ((NSDictionary) item).entrySet()) {
				if (omittedKeys == null || ! omittedKeys.contains(entry.getKey())) {
					// Every value is stored as the text its toString gives, whatever its plist
					// type.
					row.put(entry.getKey(), entry.getValue().toString());
				}
			}
			data.add(row);
		}
	}

	/**
	 * Makes each row's image URL in the column ask the server for at most limit pixels.
	 */
	protected void ensureMaxImageSize(int column, int limit) {
		for (DataRow row : data) {
			String url = row.getValue(column);
			if ( ! Utils.isEmpty(url)) {
				// Example: with limit 200, a.png becomes a.png?maxsize=200 and a.png?v=1 becomes
				// a.png?v=1&maxsize=200; calling this twice appends a second maxsize.
				row.put(Keys.get(column), Strings.build(url, url.contains("?") ? "&" : "?", "maxsize=", limit));
			}
		}
	}
}
