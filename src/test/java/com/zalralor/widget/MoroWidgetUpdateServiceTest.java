/*
 * Checks the home-screen widget. Placing it makes its provider start MoroWidgetUpdateService,
 * which loads a recent-activity feed into rows and shows the player's track. One shadow forwards
 * provider-wide updates to each placed widget so getViewFor returns current views. The other lets
 * implicit service intents start within the app. A tap clicks a view, picks up the service intent
 * its pending intent sent, and passes it to onStartCommand by hand.
 */
package com.zalralor.widget;

import static com.zalralor.TestContent.await;
import static com.zalralor.TestContent.idle;
import static com.zalralor.TestContent.loadConfig;
import static com.zalralor.TestContent.newStreamer;
import static com.zalralor.TestContent.parcelSize;
import static com.zalralor.TestContent.plist;
import static com.zalralor.TestContent.url;
import static com.zalralor.TestContent.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalralor.app_155.R;
import com.zalralor.app_155.home.Home;
import com.zalralor.app_155.mailinglist.MailingList;
import com.zalralor.app_155.recentactivity.RecentActivity;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.App;
import com.zalralor.mediaplayer.MediaPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MoroWidgetUpdateServiceTest.ShadowWidgetHost.class, MoroWidgetUpdateServiceTest.ShadowTargetSdk19Context.class})
public class MoroWidgetUpdateServiceTest {

	/** Robolectric's widget manager, handing an update for the provider to its widgets as a device's host does. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetHost extends ShadowAppWidgetManager {
		/**
		 * The last RemoteViews pushed for the provider, kept static so tests can measure its
		 * parcel size after taps.
		 */
		private static RemoteViews pushed;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			pushed = views;
			// Forwards the update to every widget id of the provider, so getViewFor(widget)
			// returns views built from it.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** Robolectric's context, starting an implicit service intent of its own app as Android does below SDK 21. */
	@Implements(className = "android.app.ContextImpl")
	public static class ShadowTargetSdk19Context extends ShadowContextImpl {
		@Implementation
		protected ComponentName startService(Intent service) {
			// An intent with no component gets the app's package set so Robolectric can resolve it
			// to a service of this app; explicit intents pass unchanged.
			return super.startService(service.getComponent() == null ? new Intent(service).setPackage(App.get().getPackageName()) : service);
		}
	}

	private ServiceController<MoroWidgetUpdateService> service;
	// Id that createWidget gave the placed widget; view() reads through it.
	private int widget;

	@Before
	public void aFeedAndAPlaylist() throws Exception {
		loadConfig();
		write("icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png")));
		// The user items cover each row rule: a comment with message, name, image and link, a
		// comment with only a summary, photos with differing texts and links, and likes.
		String[][] users = new String[9][];
		users[0] = new String[] {"type", "comment", "message", "Great show", "summary", "Ann commented", "name", "ann",
			"image2x", url("icon.png"), "link", "moro://MailingListViewController?id=42"};
		users[1] = new String[] {"type", "comment", "summary", "Bob commented"};
		users[2] = new String[] {"type", "photo", "detailText", "A detail", "titleText", "A title", "summary", "A summary",
			"link", "moro://MailingListViewController?id=43"};
		// Links to a view controller the widget does not know.
		users[3] = new String[] {"type", "photo", "titleText", "A title", "summary", "A summary",
			"link", "moro://NoSuchViewController?id=7"};
		// Links without an id parameter.
		users[4] = new String[] {"type", "photo", "summary", "A summary", "link", "moro://RecentActivityViewController"};
		// Likes 5 to 8 bring the user list to nine items, of which the widget shows eight.
		for (int i = 5; i < 9; i++) {
			users[i] = new String[] {"type", "like", "summary", "Like " + i};
		}
		write("recentactivity.plist", plist("official", new String[] {"type", "news", "titleText", "Tour announced"},
			"users", users[0], users[1], users[2], users[3], users[4], users[5], users[6], users[7], users[8]));
		write("music.plist", plist("songs",
			new String[] {"title", "Song", "artist", "Band", "album", "First", "url", url("one.mp3")},
			new String[] {"title", "Other", "artist", "Band", "album", "Second", "url", url("two.mp3")}));
		newStreamer("one.mp3", "two.mp3");
	}

	@After
	public void removeTheWidget() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Places the widget; its provider starts the update service, which loads the feed. */
	private void placeWidget() throws Exception {
		ShadowAppWidgetManager host = Shadow.extract(AppWidgetManager.getInstance(App.get()));
		// Creating the widget makes its provider start the update service; that intent is taken
		// from the shadow and used to build the service.
		widget = host.createWidget(MoroWidgetProvider.class, R.layout.morowidget_provider);
		service = Robolectric.buildService(MoroWidgetUpdateService.class, shadowOf(App.get()).getNextStartedService())
			.create().startCommand(0, 1);
		// Waits for more than one row, since the list first holds just a loading row.
		await(() -> rows().getChildCount() > 1);
	}

	private View view() {
		ShadowAppWidgetManager host = Shadow.extract(AppWidgetManager.getInstance(App.get()));
		// Returns views inflated from the latest RemoteViews of this widget, so each call sees the
		// current state.
		return host.getViewFor(widget);
	}

	private ViewGroup rows() {
		return view().findViewById(R.id.activity_wrapper);
	}

	private String text(int id) {
		return ((TextView) view().findViewById(id)).getText().toString();
	}

	private String row(int i) {
		return ((TextView) rows().getChildAt(i).findViewById(R.id.activity_content)).getText().toString();
	}

	/** Taps a view of the widget and hands the intent that it sends to the update service. */
	private void tap(View button) {
		// Clears earlier starts so getNextStartedService below returns the one this click sent.
		shadowOf(App.get()).clearStartedServices();
		button.performClick();
		// The intent is handed to the running service directly with start id 2, and idle lets the
		// widget update finish.
		service.get().onStartCommand(shadowOf(App.get()).getNextStartedService(), 0, 2);
		idle();
	}

	private boolean bold(int id) {
		Spanned label = (Spanned) ((TextView) view().findViewById(id)).getText();
		// Reads the first StyleSpan of the label, so the label must be Spanned with at least one
		// StyleSpan.
		return label.getSpans(0, label.length(), StyleSpan.class)[0].getStyle() == Typeface.BOLD;
	}

	private Intent openedByRow(int i) {
		rows().getChildAt(i).findViewById(R.id.activity_content).performClick();
		// Clicking a row fires its pending intent; the activity it opens is the next one the
		// shadow recorded.
		return shadowOf(App.get()).getNextStartedActivity();
	}

	@Test
	public void theWidgetShowsTheUsersRecentActivity() throws Exception {
		placeWidget();
		// Nine user items give eight rows.
		assertEquals(8, rows().getChildCount());
		assertEquals("Great show", row(0));
		TextView nickname = rows().getChildAt(0).findViewById(R.id.nickname);
		assertEquals("ann", nickname.getText().toString());
		assertEquals(View.VISIBLE, nickname.getVisibility());
		assertNotNull(((ImageView) rows().getChildAt(0).findViewById(R.id.activity_icon)).getDrawable());
		// The nickname is hidden in a row whose item has no name.
		assertEquals(View.GONE, rows().getChildAt(1).findViewById(R.id.nickname).getVisibility());
		// The loaded feed is cached in the file recent_activity.
		assertTrue(App.get().getFileStreamPath("recent_activity").isFile());

		Intent link = openedByRow(0);
		assertEquals(MailingList.class.getName(), link.getComponent().getClassName());
		assertEquals("42", link.getStringExtra("guid"));
		assertEquals(RecentActivity.class.getName(), openedByRow(1).getComponent().getClassName());
	}

	@Test
	public void rowTextsAndLinksFollowTheirRules() throws Exception {
		placeWidget();
		// Row text prefers message over summary, and detailText over titleText over summary.
		assertEquals("Bob commented", row(1));
		assertEquals("A detail", row(2));
		assertEquals("A title", row(3));
		assertEquals("A summary", row(4));

		// Row intents carry FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from
		// outside an activity.
		assertTrue((openedByRow(0).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("43", openedByRow(2).getStringExtra("guid"));
		// An unknown controller falls back to RecentActivity without a guid.
		Intent unknown = openedByRow(3);
		assertEquals(RecentActivity.class.getName(), unknown.getComponent().getClassName());
		assertNull(unknown.getStringExtra("guid"));
		Intent noParameter = openedByRow(4);
		assertEquals(RecentActivity.class.getName(), noParameter.getComponent().getClassName());
		assertTrue((noParameter.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void theTabsSwitchTheListAndRefreshReloadsIt() throws Exception {
		placeWidget();
		// Parcel size of the views pushed at placement is the baseline for the growth check.
		int placed = parcelSize(ShadowWidgetHost.pushed);
		tap(view().findViewById(R.id.official_activity_button));
		// The official tab lists only the single official item.
		assertEquals(1, rows().getChildCount());
		assertEquals("Tour announced", row(0));
		assertTrue(bold(R.id.official_activity_button));

		tap(view().findViewById(R.id.user_activity_button));
		assertEquals(8, rows().getChildCount());
		for (int i = 0; i < 4; i++) {
			tap(view().findViewById(R.id.official_activity_button));
			tap(view().findViewById(R.id.user_activity_button));
		}
		// After nine more tab switches the pushed views must stay under 1.5 times the baseline; a
		// 2000-byte start allows at most 2999.
		assertTrue("earlier lists are not sent again", parcelSize(ShadowWidgetHost.pushed) < placed * 3 / 2);

		tap(view().findViewById(R.id.official_activity_button));
		// Refresh is tapped without tap(), so the loading row can be checked before the reload
		// finishes.
		view().findViewById(R.id.refresh_button).performClick();
		service.get().onStartCommand(shadowOf(App.get()).getNextStartedService(), 0, 2);
		assertEquals(App.get().getString(R.string.loading), row(0));
		await(() -> rows().getChildCount() == 8);
		assertEquals("Great show", row(0));
		// Refresh returns to the user tab and marks it bold.
		assertTrue(bold(R.id.user_activity_button));
		assertFalse(bold(R.id.official_activity_button));
	}

	@Test
	public void withoutTheMusicSectionTheWidgetShowsOnlyTheFeed() throws Exception {
		placeWidget();
		// With a music section, the track title starts as the loading string and the logo opens
		// Home.
		assertEquals(App.get().getString(R.string.loading), text(R.id.track_title));
		view().findViewById(R.id.logo).performClick();
		assertEquals(Home.class.getName(), shadowOf(App.get()).getNextStartedActivity().getComponent().getClassName());
		// Destroyed here because placeWidget replaces the field and @After destroys only the
		// latest service.
		service.destroy();

		// Renaming MusicViewController removes the music section; the layout then has no logo and
		// the artist line shows the app name.
		loadConfig("MusicViewController", "NoMusicViewController");
		placeWidget();
		assertNull(view().findViewById(R.id.logo));
		assertEquals(App.get().getString(R.string.app_name), text(R.id.artist_name));
		assertEquals(8, rows().getChildCount());
	}

	@Test
	public void thePlayerButtonsControlTheStreamerAndShowItsTrack() throws Exception {
		// 3000 bytes and a .title file make the first stream carry a title, which replaces the
		// song's own title in the widget.
		write("one.mp3", new byte[3000]);
		write("one.mp3.title", "Live Band - Live Song\n");
		placeWidget();
		tap(view().findViewById(R.id.play_button));
		MediaPlayerService streamer = MediaPlayerService.get();
		// Waits for both playback and the stream title, which arrive separately.
		await(() -> streamer.isPlaying() && text(R.id.track_title).startsWith("Live"));
		assertEquals(View.VISIBLE, view().findViewById(R.id.pause_button).getVisibility());
		assertEquals(View.GONE, view().findViewById(R.id.play_button).getVisibility());
		assertEquals("Live Band - Live Song", text(R.id.track_title));
		// Artist and album still come from the playlist.
		assertEquals("Band", text(R.id.artist_name));
		assertEquals("First", text(R.id.album_name));

		tap(view().findViewById(R.id.next_btn));
		assertEquals("Other", text(R.id.track_title));
		assertEquals("Second", text(R.id.album_name));
		// previous goes back to the first song.
		tap(view().findViewById(R.id.previous_btn));
		assertEquals("First", text(R.id.album_name));
		tap(view().findViewById(R.id.pause_button));
		assertEquals(MediaPlayerStates.PAUSED, streamer.getPlayerState());
		assertEquals(View.VISIBLE, view().findViewById(R.id.play_button).getVisibility());

		tap(view().findViewById(R.id.play_button));
		assertTrue(streamer.isPlaying());
		ConnectivityManager connectivity = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, next does not move on and the album stays First.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(view().findViewById(R.id.next_btn));
		assertEquals("First", text(R.id.album_name));
		// The connectivity broadcast then pauses the streamer.
		App.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(MediaPlayerStates.PAUSED, streamer.getPlayerState());
	}
}
