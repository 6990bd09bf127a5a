/*
 * Downloads and decodes a bitmap from a URL on the calling thread. It closes the stream in every
 * case and, after logging, returns null on any exception.
 */
package com.zalralor.dataaccess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class ImageAccess {

	public static final String TAG = ImageAccess.class.getName();

	public static ImageAccess get() {
		return new ImageAccess();
	}

	/** Downloads the image; null when it can't be had. */
	public Bitmap getImage(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// decodeStream itself returns null when the bytes are not an image it can decode.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, url, e);
			return null;
		}
	}
}
