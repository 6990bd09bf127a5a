/*
 * Drives app activities through Robolectric lifecycles to check behaviour they share. It covers
 * the window format, the categoryId extra, the ad network, session and foreground logging,
 * portrait locking, the themed background and the up button. Each test reloads the app config
 * first, and some call loadConfig again with a pair of strings to swap one setting before building
 * a new activity. Log-based checks read ShadowLog, which collects messages by tag.
 */
package com.zalralor.framework;

import static com.zalralor.TestContent.await;
import static com.zalralor.TestContent.loadConfig;
import static com.zalralor.TestContent.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralor.adnetwork.StandInAdNetwork;
import com.zalralor.app_155.R;
import com.zalralor.app_155.home.Home;
import com.zalralor.app_155.music.MusicDetail;
import com.zalralor.app_155.recentactivity.RecentActivity;
import com.zalralor.helpers.App;
import com.zalralor.session.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AbstractActivityTest {

	@Before
	public void serveTheConfigFromTheStandIn() throws Exception {
		loadConfig();
	}

	/**
	 * Returns only the message texts logged under the tag, in logging order, so whole sequences
	 * can be compared with List.of.
	 */
	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void startUpSetsTheWindowAndTakesTheCategory() {
		// setup() runs create, start and resume, so categoryId has already been read from the
		// extra.
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class, new Intent().putExtra("categoryId", "7")).setup();
		Home home = controller.get();
		assertEquals(PixelFormat.RGBA_8888, home.getWindow().getAttributes().format);
		assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DITHER) != 0);
		assertEquals("7", home.categoryId);

		controller.newIntent(new Intent().putExtra("categoryId", "9"));
		assertEquals("9", home.categoryId);
		// An intent without the extra leaves the earlier categoryId in place rather than resetting
		// it.
		controller.newIntent(new Intent());
		assertEquals("9", home.categoryId);
		// A fresh activity started with no extra defaults to the string "0".
		assertEquals("0", Robolectric.buildActivity(Home.class).setup().get().categoryId);
	}

	@Test
	public void homeRunsTheConfiguredAdNetworkThroughItsLifecycle() throws Exception {
		// Each lifecycle call is logged with the screen name; stop adds no entry, so exactly four
		// are expected.
		Robolectric.buildActivity(Home.class).setup().pause().stop().destroy();
		assertEquals(List.of("requestAd Home", "resume Home", "pause Home", "destroy Home"), logs(StandInAdNetwork.TAG));

		// Removing the network's class name from the config leaves adNetwork null.
		loadConfig("com.zalralor.adnetwork.StandInAdNetwork", "");
		assertNull(Robolectric.buildActivity(Home.class).setup().get().adNetwork);
	}

	@Test
	public void recentActivityVisitsAreTrackedAsSessions() {
		ActivityController<RecentActivity> controller = Robolectric.buildActivity(RecentActivity.class).setup();
		// Nothing is logged while the screen is shown; the session entry appears once it is paused
		// and stopped, and begins with the screen name and its feed url.
		assertTrue(logs(Session.TAG).isEmpty());
		controller.pause().stop();
		String feed = controller.get().confMan.getRecentActivityUrl();
		assertTrue(logs(Session.TAG).get(0).startsWith("RecentActivity " + feed + " "));
	}

	@Test
	public void aCoreConfigKeepsThePortrait() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// With core false, a configuration change leaves the orientation unspecified.
		home.onConfigurationChanged(new Configuration());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.getRequestedOrientation());

		loadConfig("<key>core</key><false/>", "<key>core</key><true/>");
		home = Robolectric.buildActivity(Home.class).setup().get();
		// A core config requests portrait at creation and restores it on every configuration
		// change, overriding the landscape request below.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
		home.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		home.onConfigurationChanged(new Configuration());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
	}

	@Test
	public void theThemesBackgroundImageIsShown() throws Exception {
		// The app icon is served as home.png so the themed background has an image to load.
		write("home.png", Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png")));
		ImageView background = (ImageView) Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.background_image);
		// The image loads asynchronously, so the test waits for a drawable before asserting.
		await(() -> background.getDrawable() != null);
		assertNotNull(background.getDrawable());

		// Renaming the homeBackground key leaves no background configured, and the view gets no
		// drawable.
		loadConfig("<key>homeBackground</key>", "<key>none</key>");
		ImageView none = (ImageView) Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.background_image);
		assertNull(none.getDrawable());
	}

	@Test
	public void theAppComesToTheFrontAndLeavesWithItsScreens() {
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		// Building one screen logs the foreground message once; stopping it adds the background
		// message.
		assertEquals(List.of("Application came to the foreground"), logs(App.TAG));
		controller.pause().stop();
		assertEquals(List.of("Application came to the foreground", "Application went to the background"), logs(App.TAG));
	}

	@Test
	public void theHomeMenuItemReturnsToHome() {
		RecentActivity screen = Robolectric.buildActivity(RecentActivity.class).setup().get();
		// android.R.id.home is the action bar's up item; getFlags is compared for equality, so
		// Home must be started with FLAG_ACTIVITY_CLEAR_TOP and no other flag.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
	}

	@Test
	public void musicDetailShowsTheSongAndArtistItWasOpenedWith() {
		ActivityController<MusicDetail> controller = Robolectric.buildActivity(MusicDetail.class,
			new Intent().putExtra("song", "Song").putExtra("artist", "Band")).setup();
		// The first two children of the content layout are the song and artist text views, in that
		// order.
		ViewGroup layout = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Song", ((TextView) layout.getChildAt(0)).getText().toString());
		assertEquals("Band", ((TextView) layout.getChildAt(1)).getText().toString());

		// A new intent delivered while paused updates the texts on resume, in the same view
		// objects found earlier.
		controller.pause().newIntent(new Intent().putExtra("song", "Next").putExtra("artist", "Other")).resume();
		assertEquals("Next", ((TextView) layout.getChildAt(0)).getText().toString());
	}
}
