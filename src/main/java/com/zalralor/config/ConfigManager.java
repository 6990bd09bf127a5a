/*
 * Holds the parsed config property list as one app-wide instance, which load sets and which is
 * null before that. The constructor maps each section's "controller" value to its name, so
 * hasSection is a single lookup. getData and getSections scan the "sections" array instead.
 * ThemeManager reads the theme dict through the package-private getTheme, and load writes a
 * preference as a side effect.
 */
package com.zalralor.config;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.helpers.Keys;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * The app's config: a property list with the sections, the theme and the service URLs.
 */
public class ConfigManager {

	private static ConfigManager instance;

	private final NSDictionary root;
	private final Hashtable<String, String> controllerToSection = new Hashtable<String, String>();

	private ConfigManager(NSDictionary root) {
		this.root = root;
		for (NSObject section : getSections()) {
			NSDictionary dict = (NSDictionary) section;
			// A later section with the same controller replaces the earlier section's name.
			controllerToSection.put(dict.get("controller").toString(), dict.get("name").toString());
		}
	}

	/**
	 * Makes the config read from the stream the app's config, and stores whether it has the music
	 * section.
	 */
	public static ConfigManager load(InputStream in) throws Exception {
		instance = new ConfigManager((NSDictionary) PropertyListParser.parse(in));
		// This needs App.get() to be set already, because PrefManager reads the app's default
		// preferences.
		PrefManager.get().putBoolean("has_music_section", instance.hasSection("MusicViewController"));
		return instance;
	}

	public static ConfigManager get() {
		return instance;
	}

	/** The value under the key, "" when there is none. */
	public String getString(String key) {
		NSObject value = root.get(key);
		return value == null ? "" : value.toString();
	}

	public NSObject[] getSections() {
		return ((NSArray) root.get("sections")).getArray();
	}

	/** The section whose name is the key. */
	public NSDictionary getData(int resId) {
		String name = Keys.get(resId);
		for (NSObject section : getSections()) {
			// The first matching section is returned; null means no section has that name.
			if (name.equals(((NSDictionary) section).get("name").toString())) {
				return (NSDictionary) section;
			}
		}
		return null;
	}

	NSDictionary getTheme() {
		return (NSDictionary) root.get("theme");
	}

	public boolean isCore() {
		// The containsKey check makes a missing "core" count as false; when present, the value
		// must be a plist number or boolean.
		return root.containsKey("core") && ((NSNumber) root.get("core")).boolValue();
	}

	public boolean hasSection(String controller) {
		return controllerToSection.containsKey(controller);
	}

	public String getRecentActivityUrl() {
		return getString("recentActivityUrl");
	}

	public Hashtable<String, String> getControllerToSectionMap() {
		// This returns the live map, not a copy, so changes made through it change what hasSection
		// answers.
		return controllerToSection;
	}
}
