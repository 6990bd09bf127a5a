/*
 * Serializes one object into a private file of the app's files directory, overwriting any earlier
 * file of that name. A caller gets a new accessor from get() and learns of failure only from the
 * false result and the log.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.util.Log;

import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes objects into the app's files directory.
 */
public class FileSystemAccessor {

	public static final String TAG = FileSystemAccessor.class.getName();

	public static FileSystemAccessor get() {
		return new FileSystemAccessor();
	}

	public boolean putObjectToFile(String name, Serializable object) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(App.get().openFileOutput(name, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				// Closing in finally releases the file even when writeObject throws; a failing
				// close also lands in the catch and yields false.
				out.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, Strings.build("Could not write ", name), e);
			return false;
		}
	}
}
