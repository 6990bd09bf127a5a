/*
 * Reads colours and background URLs from the config's "theme" dict, keyed by Keys.get of a
 * resource id, and treats a missing entry as "".
 */
package com.zalralor.config;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.dd.plist.NSObject;
import com.zalralor.helpers.Keys;

/**
 * The colours and background images of the config's theme.
 */
public class ThemeManager {

	public static final DrawableFactory FACTORY = new DrawableFactory();

	public static ThemeManager get() {
		return new ThemeManager();
	}

	private String value(int resId) {
		NSObject value = ConfigManager.get().getTheme().get(Keys.get(resId));
		return value == null ? "" : value.toString();
	}

	/** The theme's colour; black when the theme has none. */
	public int getColor(int resId) {
		String color = value(resId);
		// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException on text it can't read.
		return color.length() == 0 ? Color.BLACK : Color.parseColor(color);
	}

	/** The background image URL, "" when there is none. */
	public String getBackgroundUrl(int resId) {
		return value(resId);
	}

	public static class DrawableFactory {

		public Drawable newSemiTransparentDrawable() {
			// Each call returns a new drawable.
			return new ColorDrawable(0x99000000);
		}
	}
}
