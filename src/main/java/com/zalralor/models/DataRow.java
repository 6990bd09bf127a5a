/*
 * Stores one model row as key-to-string values and is serialized along with it. Lookups by
 * resource id turn the id into key text through Keys first.
 */
package com.zalralor.models;

import com.zalralor.helpers.Keys;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One row of a model: its values by key. An absent key reads as "".
 */
public class DataRow implements Serializable {

	/**
	 * A fixed id keeps saved rows readable as long as the serialized form stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private final HashMap<String, String> values = new HashMap<String, String>();

	public String getValue(int resId) {
		return getValue(Keys.get(resId));
	}

	public String getValue(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}

	public void put(String key, String value) {
		// A later put for the same key replaces the earlier value, and a null value reads back as
		// "".
		values.put(key, value);
	}
}
