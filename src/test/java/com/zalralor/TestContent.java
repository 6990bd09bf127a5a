/*
 * Test fixture shared across test classes. Its static block starts a local ContentServer on a free
 * port over a fresh temporary directory, and tests write files there and fetch them through url().
 * It also builds plist bodies, reloads the shipped config against this server, drives
 * Robolectric's main looper, and resets the MediaPlayerService singleton with registered media
 * info, so each test gets a fresh streamer.
 */
package com.zalralor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.widget.RemoteViews;

import com.dd.plist.NSObject;
import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.App;
import com.zalralor.mediaplayer.MediaPlayerService;
import com.zalralor.stubs.ContentServer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The content-server stand-in on a free port, serving files that the tests write.
 */
public class TestContent {

	public static final File DIR;
	private static final int PORT;

	static {
		try {
			DIR = Files.createTempDirectory("content").toFile();
			// Port 0 lets the system pick a free port. The bound port is read back so that url()
			// matches it.
			PORT = ContentServer.start(DIR, 0).getAddress().getPort();
		} catch (Exception e) {
			// A static initializer cannot throw a checked exception. If setup fails, the class
			// fails to load in every test that uses it.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String url(String name) {
		// url("") gives the server root ending in "/", which loadConfig puts in place of the
		// shipped base address.
		return "http://localhost:" + PORT + "/" + name;
	}

	public static void write(String name, byte[] content) throws Exception {
		// Overwrites any file of that name, so a test can change what the server returns.
		Files.write(new File(DIR, name).toPath(), content);
	}

	public static void write(String name, String content) throws Exception {
		write(name, content.getBytes(StandardCharsets.UTF_8));
	}

	/** A property list: each list name followed by its rows, each row given as key, value pairs. */
	public static String plist(Object... listsAndRows) {
		// LinkedHashMap keeps the lists in argument order in the XML.
		Map<String, List<Map<String, String>>> root = new LinkedHashMap<>();
		List<Map<String, String>> list = null;
		for (Object item : listsAndRows) {
			// plist("links", new String[] {"title", "A"}) gives a dict whose "links" key holds an
			// array with one dict, {title: A}.
			if (item instanceof String) {
				// Later rows join the list most recently named, so a row must follow a list name.
				root.put((String) item, list = new ArrayList<>());
			} else {
				String[] pairs = (String[]) item;
				Map<String, String> row = new HashMap<>();
				// pairs must have even length, and a key repeated within one row keeps its last
				// value.
				for (int i = 0; i < pairs.length; i += 2) {
					row.put(pairs[i], pairs[i + 1]);
				}
				list.add(row);
			}
		}
		// dd-plist turns the maps and lists into NSDictionary and NSArray and renders them as XML.
		return NSObject.fromJavaObject(root).toXMLPropertyList();
	}

	/**
	 * Loads the shipped config, its URLs pointed at this server, after the given replacements
	 * (pairs of text and its replacement).
	 */
	public static void loadConfig(String... replacements) throws Exception {
		String config = new String(App.get().getAssets().open("config.plist").readAllBytes(), StandardCharsets.UTF_8)
			.replace("http://localhost:8080/", url(""));
		for (int i = 0; i < replacements.length; i += 2) {
			// Plain text replacement, not a regex. Each pair applies to the result of the earlier
			// pairs.
			config = config.replace(replacements[i], replacements[i + 1]);
		}
		// Loaded from memory, so the asset file stays unchanged for later tests.
		ConfigManager.load(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)));
	}

	/** Runs the main looper for a second of its clock. */
	public static void idle() {
		// Advances the paused looper's clock by one second and runs the tasks due in that time,
		// such as one progress tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * A new media streamer, with the streams registered as the device's decoder would play them: a
	 * minute long, prepared after 100 ms.
	 */
	public static void newStreamer(String... streams) throws Exception {
		for (String stream : streams) {
			// MediaInfo(60000, 100) means 60000 ms long, prepared after a 100 ms delay. It is
			// keyed by the same URL the streamer will pass to setDataSource.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(stream)), new ShadowMediaPlayer.MediaInfo(60000, 100));
		}
		Field instance = MediaPlayerService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the private static field makes the next get() build a service with default
		// state. The static observer list is not cleared.
		instance.set(null, null);
	}

	/** The bytes that handing the views to the system sends. */
	public static int parcelSize(RemoteViews views) {
		Parcel parcel = Parcel.obtain();
		views.writeToParcel(parcel, 0);
		int size = parcel.dataSize();
		// Recycled after measuring, so the pooled Parcel can be reused; dataSize is the number of
		// bytes written.
		parcel.recycle();
		return size;
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of a 10 ms sleep bound the wait near five seconds of wall time. Each round
		// runs the main-looper tasks that are due, so results posted from worker threads can land.
		for (int i = 0; i < 500 && ! condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A last idle runs whatever the final check left queued. A timeout ends silently, leaving
		// the caller's assertion to fail.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
