/*
 * Streams the music section's playlist through one MediaPlayer and reports each step to the
 * observers in a static list. The first startStreaming loads the playlist through DataAccess with
 * this object as callback, and onDataReady then plays item 0. Each play() releases the previous
 * player, prepares the next URL asynchronously and starts a thread that reads the stream's titles.
 * streamUrl is the token both paths check, so stale work from an earlier item is dropped. Once the
 * player is prepared, a main-looper Runnable reports progress every second while the state stays
 * PLAYING.
 */
package com.zalralor.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalralor.app_155.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.App;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's media streamer: plays the music section's playlist and tells its observers what it
 * does.
 */
public class MediaPlayerService extends OnDataReadyAdapter implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final String TAG = MediaPlayerService.class.getName();

	/**
	 * Captures the text between StreamTitle=' and the next "';". It is non-greedy, so later fields
	 * in the block are not swallowed; "StreamTitle='A - B';StreamUrl='';" gives "A - B".
	 */
	private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");
	/**
	 * Copy-on-write, so an observer may register or unregister during a notification loop without
	 * a ConcurrentModificationException. It is static, so registration works before the instance
	 * exists.
	 */
	private static final List<MediaPlayerObserverAdapter> observers = new CopyOnWriteArrayList<MediaPlayerObserverAdapter>();
	/**
	 * Created lazily by get(). TestContent.newStreamer resets it to null by reflection.
	 */
	private static MediaPlayerService instance;

	/**
	 * Bound to the main looper, so title updates and progress ticks run on the UI thread whichever
	 * thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private List<DataRow> playlist;
	/**
	 * Index into playlist. It is reset to 0 when a playlist arrives and kept in range by the
	 * modulo steps in playNextItem and playPrevItem.
	 */
	private int current;
	private MediaPlayerStates state = MediaPlayerStates.IDLE;
	/**
	 * URL of the item now playing. It is volatile because the title thread compares its own URL
	 * with it to learn that a newer item has replaced it.
	 */
	private volatile String streamUrl;
	/**
	 * Set true by the title thread once the server answers the current URL with an icy-metaint
	 * header.
	 */
	private volatile boolean mpegStream;
	/**
	 * False until onPrepared. getProgress and getElapsedTime query the player only when it is
	 * true.
	 */
	private boolean prepared;
	private String shoutCastSongTitle = "";

	private MediaPlayerService() {
		// Registered on the application context, so connectivity changes reach observers whatever
		// screen is showing. Each broadcast passes the freshly checked network state.
		App.get().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (MediaPlayerObserverAdapter observer : observers) {
					observer.handleNetworkStateChanged(isNetworkUp());
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * The first call creates the service and registers its connectivity receiver.
	 */
	public static MediaPlayerService get() {
		if (instance == null) {
			instance = new MediaPlayerService();
		}
		return instance;
	}

	public static void registerObserver(MediaPlayerObserverAdapter observer) {
		observers.add(observer);
	}

	public static void unRegisterObserver(MediaPlayerObserverAdapter observer) {
		observers.remove(observer);
	}

	private void tell(MediaPlayerStates news) {
		for (MediaPlayerObserverAdapter observer : observers) {
			observer.handleStateChanged(news);
		}
	}

	private void setState(MediaPlayerStates newState) {
		// The field changes before observers hear the news, so an observer that calls isPlaying or
		// getPlayerState sees the new state.
		state = newState;
		tell(newState);
	}

	/**
	 * Plays the current item, loading the playlist first when there is none yet.
	 */
	public void startStreaming() {
		// A null playlist means none has been loaded. LOADING covers the fetch, and the answer
		// arrives in onDataReady or onDataError.
		if (playlist == null) {
			setState(MediaPlayerStates.LOADING);
			String url = ConfigManager.get().getData(R.string.K_MUSIC).get("url").toString();
			DataAccess.newInstance().getFreshData(url, "Music", this, null);
		} else {
			play();
		}
	}

	@Override
	public void onDataReady(Object data) {
		// Replaces any earlier playlist and restarts at its first item.
		playlist = ((AbstractDataRowModel) data).getData();
		current = 0;
		// With one item there is nothing to skip to, so observers are told to hide the next
		// control; with two or more, they are told to show it.
		tell(playlist.size() > 1 ? MediaPlayerStates.SHOW_NEXT : MediaPlayerStates.HIDE_NEXT);
		play();
	}

	@Override
	public void onDataError(Exception e) {
		// The playlist stays null, so the next startStreaming tries to load it again.
		setState(MediaPlayerStates.IDLE);
	}

	private void play() {
		if (player != null) {
			// Only one MediaPlayer exists at a time. The old one is released before the next is
			// built, and observers see DESTROYED and then LOADING.
			player.release();
			setState(MediaPlayerStates.DESTROYED);
		}
		setState(MediaPlayerStates.LOADING);
		// Called for every item. Starting a service that is already running only delivers another
		// start request to it.
		App.get().startService(new Intent(App.get(), MediaPlayerNotificationService.class));
		// Assigning the new URL before the title thread starts makes the previous item's thread
		// see a different URL and stop.
		streamUrl = getCurrentPlayingItem().getValue(R.string.K_URL);
		// These are reset for each item, so a metaint flag or title from the previous stream never
		// shows for this one.
		mpegStream = false;
		prepared = false;
		shoutCastSongTitle = "";
		readStreamTitles(streamUrl);
		player = new MediaPlayer();
		// Listeners are set before prepareAsync, so the prepared and error callbacks cannot be
		// missed.
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(streamUrl);
			// Preparation runs asynchronously, and onPrepared starts playback.
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, streamUrl, e);
			setState(MediaPlayerStates.IDLE);
		}
	}

	/**
	 * Asks the stream's server for ICY metadata and, while it sends it, tells each new StreamTitle.
	 */
	private void readStreamTitles(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// With this header, a server that supports ICY inserts a metadata block after
					// every icy-metaint bytes of audio and announces that interval in its
					// response.
					connection.setRequestProperty("Icy-MetaData", "1");
					// Falls back to 0 when the header is absent; the loop below then never runs.
					int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
					// The URL check stops a thread whose item was already replaced from marking
					// the new stream.
					if (metaInt > 0 && url.equals(streamUrl)) {
						mpegStream = true;
					}
					DataInputStream in = new DataInputStream(connection.getInputStream());
					// Buffer for the metaInt audio bytes between metadata blocks. They are read
					// only to reach the next block and then dropped, since the MediaPlayer fetches
					// its own audio.
					byte[] audio = new byte[metaInt];
					String title = "";
					// Loops until the stream ends, a read fails, or play() moves streamUrl to
					// another item.
					while (metaInt > 0 && url.equals(streamUrl)) {
						in.readFully(audio);
						// ICY sends the metadata length as one byte counting 16-byte units: a byte
						// of 2 means 32 bytes follow, and 0 means an empty block this time.
						byte[] meta = new byte[in.readUnsignedByte() * 16];
						in.readFully(meta);
						Matcher matcher = STREAM_TITLE.matcher(new String(meta, "UTF-8"));
						// Only a changed title is posted, so repeated blocks with the same
						// StreamTitle stay quiet.
						if (matcher.find() && ! matcher.group(1).equals(title)) {
							title = matcher.group(1);
							newStreamTitle(url, title);
						}
					}
					connection.disconnect();
				} catch (Exception e) {
					// The stream ending or a failed read lands here, and the thread simply
					// finishes.
					Log.d(TAG, "End of the stream's metadata", e);
				}
			}
		}).start();
	}

	private void newStreamTitle(final String url, final String title) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread, because play() may have switched items between
				// the post and this run.
				if (url.equals(streamUrl)) {
					shoutCastSongTitle = title;
					tell(MediaPlayerStates.REFRESH_TITLE);
				}
			}
		});
	}

	/**
	 * Reschedules itself every 1000 ms only while PLAYING, so a pause, completion or error ends
	 * the loop at the next tick.
	 */
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				for (MediaPlayerObserverAdapter observer : observers) {
					observer.handleProgressChanged(getProgress(), getElapsedTime());
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	/** Starts the progress updates; one still queued from before a pause is dropped, so only one loop runs. */
	private void startProgress() {
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set before playback and the first tick, so getProgress can already read the duration.
		prepared = true;
		mp.start();
		setState(MediaPlayerStates.PLAYING);
		startProgress();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only reports the end; it does not advance to the next item.
		setState(MediaPlayerStates.COMPLETED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "MediaPlayer error " + what + " " + extra);
		setState(MediaPlayerStates.IDLE);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	public void pause() {
		// Ignored unless PLAYING, so a pause during LOADING lets preparation go on to play.
		if (isPlaying()) {
			player.pause();
			setState(MediaPlayerStates.PAUSED);
		}
	}

	public void resume() {
		if (state == MediaPlayerStates.PAUSED) {
			player.start();
			setState(MediaPlayerStates.PLAYING);
			startProgress();
		}
	}

	public void playNextItem() {
		if ( ! Utils.isEmpty(playlist)) {
			// Wraps around: with 3 items, index 2 moves to 0.
			current = (current + 1) % playlist.size();
			play();
		}
	}

	public void playPrevItem() {
		if ( ! Utils.isEmpty(playlist)) {
			// Adding the size before subtracting keeps the operand non-negative, so index 0 of 3
			// moves to (0 + 3 - 1) % 3 = 2 rather than -1.
			current = (current + playlist.size() - 1) % playlist.size();
			play();
		}
	}

	public boolean isPlaying() {
		return state == MediaPlayerStates.PLAYING;
	}

	public MediaPlayerStates getPlayerState() {
		return state;
	}

	public DataRow getCurrentPlayingItem() {
		// Null when no playlist is loaded or it is empty.
		return Utils.isEmpty(playlist) ? null : playlist.get(current);
	}

	public int getPlaylistCount() {
		return playlist == null ? 0 : playlist.size();
	}

	public boolean isNetworkUp() {
		return Utils.isNetworkUp();
	}

	/** The played part of the current item, in percent. */
	public int getProgress() {
		int duration = prepared ? player.getDuration() : 0;
		// Integer percent: 30000 ms played of 60000 gives 50. A non-positive duration, or none
		// before preparation, gives 0, which also avoids dividing by zero.
		return duration <= 0 ? 0 : player.getCurrentPosition() * 100 / duration;
	}

	/** The played time of the current item, as m:ss. */
	public String getElapsedTime() {
		int seconds = prepared ? player.getCurrentPosition() / 1000 : 0;
		// At 75000 ms this gives 75 s, shown as "1:15".
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	public boolean getMpegStream() {
		return mpegStream;
	}

	public String getShoutCastSongTitle() {
		return shoutCastSongTitle;
	}
}
