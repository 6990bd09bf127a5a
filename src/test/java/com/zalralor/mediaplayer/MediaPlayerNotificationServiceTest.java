/*
 * Checks the now-playing notification. The app's play toggle makes the streamer start
 * MediaPlayerNotificationService, and the test builds the service from that very intent. The
 * notification is read back from the shadow NotificationManager under TAG.hashCode(), and its
 * RemoteViews are inflated to inspect texts and buttons. Actions are delivered by calling
 * onStartCommand directly, and idle() runs pending main-looper work so each change is posted
 * before it is checked.
 */
package com.zalralor.mediaplayer;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.zalralor.app_155.R;
import com.zalralor.app_155.home.Home;
import com.zalralor.app_155.music.MusicDetail;
import com.zalralor.app_155.music.MusicModel;
import com.zalralor.config.PrefManager;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;


@RunWith(RobolectricTestRunner.class)
public class MediaPlayerNotificationServiceTest {

	private ServiceController<MediaPlayerNotificationService> service;

	@Before
	public void aPlaylistOfTwoStreams() throws Exception {
		loadConfig();
		write("music.plist", plist("songs",
			new String[] {"guid", "1", "title", "Song", "artist", "Band", "url", url("one.mp3")},
			new String[] {"guid", "2", "title", "Other", "artist", "Band", "url", url("two.mp3")}));
		newStreamer("one.mp3", "two.mp3");
	}

	@After
	public void stopTheService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Plays as the app does and starts the notification service from the intent the streamer sent. */
	private MediaPlayerNotificationService play() throws Exception {
		new MediaPlayerHelper().togglePlay();
		// The service is started asynchronously; peek waits without consuming the intent, which
		// getNextStartedService below then takes.
		await(() -> shadowOf(App.get()).peekNextStartedService() != null);
		service = Robolectric.buildService(MediaPlayerNotificationService.class, shadowOf(App.get()).getNextStartedService())
			.create().startCommand(0, 1);
		idle();
		return service.get();
	}

	private void send(String action) {
		// Calls the running service directly, as a later start with this action would, then idles
		// so the notification is reposted.
		service.get().onStartCommand(new Intent(action), 0, 2);
		idle();
	}

	private static Notification shown() {
		NotificationManager manager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the notification posted under TAG.hashCode(); null means it has been cancelled.
		return shadowOf(manager).getNotification(MediaPlayerNotificationService.TAG.hashCode());
	}

	private static View player() {
		// Inflates the notification's RemoteViews into a new View on each call, so every check
		// sees the latest posted notification.
		return shown().contentView.apply(App.get(), null);
	}

	private static String track() {
		return ((TextView) player().findViewById(R.id.track)).getText().toString();
	}

	@Test
	public void playingPostsTheNowPlayingNotification() throws Exception {
		// play() returns the service, whose shadow keeps the notification that was passed to
		// startForeground.
		Notification notification = shadowOf(play()).getLastForegroundNotification();
		assertEquals("Now playing: Song - Band", notification.tickerText.toString());
		assertEquals("Song", track());
		assertEquals("Band", ((TextView) player().findViewById(R.id.artist)).getText().toString());
		// While playing, play is hidden and pause and next are shown; next shows because a second
		// song follows.
		assertEquals(View.GONE, player().findViewById(R.id.play_button).getVisibility());
		assertEquals(View.VISIBLE, player().findViewById(R.id.pause_button).getVisibility());
		assertEquals(View.VISIBLE, player().findViewById(R.id.next_button).getVisibility());
		// The content intent opens MusicDetail with the current song's guid, title and artist as
		// extras.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MusicDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("guid"));
		assertEquals("Song", open.getStringExtra("song"));
		assertEquals("Band", open.getStringExtra("artist"));

		// Without the music section the notification opens Home.
		PrefManager.get().putBoolean("has_music_section", false);
		// Sending NEXT makes the service post a new notification, which reads the changed
		// preference.
		send(MediaPlayerNotificationService.ACTION_NEXT);
		assertEquals(Home.class.getName(), shadowOf(shown().contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theNotificationsActionsControlTheStreamer() throws Exception {
		play();
		MediaPlayerService streamer = MediaPlayerService.get();
		send(MediaPlayerNotificationService.ACTION_PAUSE);
		assertEquals(MediaPlayerStates.PAUSED, streamer.getPlayerState());
		send(MediaPlayerNotificationService.ACTION_PLAY);
		assertTrue(streamer.isPlaying());
		// The parcelled size of the first content view is the baseline for the growth check below.
		int first = parcelSize(shown().contentView);
		send(MediaPlayerNotificationService.ACTION_NEXT);
		assertTrue(streamer.isPlaying());
		assertEquals("Other", streamer.getCurrentPlayingItem().getValue("title"));
		assertEquals("Other", track());
		for (int i = 0; i < 5; i++) {
			send(MediaPlayerNotificationService.ACTION_NEXT);
		}
		// Six track changes must not grow the RemoteViews parcel to half again its first size; a
		// 1000-byte baseline allows at most 1499.
		assertTrue("earlier tracks are not sent again", parcelSize(shown().contentView) < first * 3 / 2);

		send(MediaPlayerNotificationService.ACTION_CANCEL);
		// Cancelling pauses the streamer rather than stopping it, and removes the notification.
		assertEquals(MediaPlayerStates.PAUSED, streamer.getPlayerState());
		assertNull(shown());
	}

	@Test
	public void theNotificationFollowsTheStreamersStates() throws Exception {
		play();
		MediaPlayerService streamer = MediaPlayerService.get();
		streamer.pause();
		assertEquals(View.VISIBLE, player().findViewById(R.id.play_button).getVisibility());
		assertEquals(View.GONE, player().findViewById(R.id.pause_button).getVisibility());

		streamer.playNextItem();
		// Right after the switch the track shows the loading string; idle then lets the new item
		// load.
		assertEquals(App.get().getString(R.string.loading), track());
		idle();
		assertEquals("Other", track());

		write("single.plist", plist("songs", new String[] {"title", "Alone", "artist", "Band", "url", url("one.mp3")}));
		// Handing the streamer a one-song model leaves nothing to skip to, so next is hidden.
		streamer.onDataReady(new MusicModel(url("single.plist")));
		idle();
		assertEquals(View.GONE, player().findViewById(R.id.next_button).getVisibility());

		// A connectivity change broadcast removes the notification.
		App.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertNull(shown());
	}

	@Test
	public void aShoutCastStreamTellsItsTitle() throws Exception {
		// 3000 bytes are two full 1024-byte blocks plus 952, so the served stream carries two
		// title blocks taken from the .title file.
		write("one.mp3", new byte[3000]);
		write("one.mp3.title", "Live Band - Live Song\n");
		play();
		MediaPlayerService streamer = MediaPlayerService.get();
		// The title is read from the stream in the background, so the test waits for it.
		await(() -> ! streamer.getShoutCastSongTitle().isEmpty());
		assertTrue(streamer.getMpegStream());
		assertEquals("Live Band - Live Song", streamer.getShoutCastSongTitle());

		// two.mp3 has no .title file and is served without metadata, so getMpegStream turns false
		// and the title is cleared.
		write("two.mp3", new byte[3000]);
		streamer.playNextItem();
		idle();
		assertFalse(streamer.getMpegStream());
		assertEquals("", streamer.getShoutCastSongTitle());
	}
}
