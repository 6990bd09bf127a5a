/*
 * Shows the media player's state as an ongoing notification with play, pause, next and close
 * buttons, and sends taps on those buttons back to the player. onCreate registers an observer with
 * MediaPlayerHelper. Its state callbacks create the notification on a PLAYING state
 * (startForeground plus a Wi-Fi lock), switch the buttons, rebuild the content or remove it.
 * Button taps arrive as intents in onStartCommand, which calls the helper. The shared fields
 * notification, notificationPlayer and mBuilder link these paths: a null notification means
 * nothing is shown, and mBuilder is set by createNotification before any rebuild runs.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zalralor.app_155.R;
import com.zalralor.app_155.home.Home;
import com.zalralor.app_155.music.MusicDetail;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.dataaccess.ImageAccess;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.App;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.Versions;
import com.zalralor.models.DataRow;

public class MediaPlayerNotificationService extends AbstractService {
	@SuppressWarnings("hiding")
	public static final String TAG	=	MediaPlayerNotificationService.class.getName();
	
	/**
	 * Actions of the intents the notification buttons send back to this service; onStartCommand
	 * dispatches on them.
	 */
	public static final String ACTION_PLAY 		=	"com.zalralor.app_155.ACTION_PLAY";
	public static final String ACTION_PAUSE 	=	"com.zalralor.app_155.ACTION_PAUSE";
	public static final String ACTION_NEXT 		=	"com.zalralor.app_155.ACTION_NEXT";
	public static final String ACTION_CANCEL 	=	"com.zalralor.app_155.ACTION_CANCEL";
	
	/**
	 * Custom notification layout, only built on Honeycomb and later; on older releases it stays
	 * null, so showPlay, showPause and the next-button handlers do nothing there.
	 */
	private RemoteViews		notificationPlayer;
	
	/**
	 * Acquired when the notification is created and released in removeNotification.
	 */
	private WifiManager.WifiLock	wifiLock;
	
	private NotificationManager	notificationMan;
	/**
	 * Last built notification. The observer checks it for null to choose between creating,
	 * updating or skipping, and removeNotification nulls it.
	 */
	private Notification		notification;
	
	private MediaPlayerObserverImpl	observer	=	new MediaPlayerObserverImpl();
	private MediaPlayerHelper		mediaPlayerHelper;
	
	private NotificationCompat.Builder	mBuilder;
	/** The download for the track now shown; an older one that finishes late is dropped. */
	private DownloadThumbnail		thumbnailDownload;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayerHelper	=	new MediaPlayerHelper();
		mediaPlayerHelper.registerObserver(observer);
		notificationMan = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Log.d(TAG, "onCreate()");
	}
	
	@Override
	public void onDestroy() {
		// removeNotification also releases the Wi-Fi lock; unregistering stops callbacks from
		// reaching this service after it is gone.
		removeNotification();
		mediaPlayerHelper.unRegisterObserver(observer);
		stopSelf();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		// START_STICKY lets the system restart the service with a null intent, so a missing intent
		// is ignored.
		if (intent != null){
			final String action	=	intent.getAction();
			
			if (ACTION_PLAY.equals(action)) {
				
				// Play and pause toggle only when the state differs, so a repeated tap leaves the
				// state unchanged instead of flipping it back.
				if (!mediaPlayerHelper.isPlaying()) {
					mediaPlayerHelper.togglePlay();
				}
				
			} else if (ACTION_PAUSE.equals(action)) {
				
				if (mediaPlayerHelper.isPlaying()) {
					mediaPlayerHelper.togglePlay();
				}
				
			} else if (ACTION_NEXT.equals(action)) {
				
				mediaPlayerHelper.playNextItem();
				
			} else if (ACTION_CANCEL.equals(action)) {
				
				// After this, notification is null, so the next PLAYING state goes through
				// createNotification again.
				mediaPlayerHelper.pause();
				removeNotification();
				
			}
		}
		
		return START_STICKY;
	}
	
	private void showPlay(){
		if (notificationPlayer != null){
			notificationPlayer.setViewVisibility(R.id.pause_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.play_button, View.VISIBLE);
		}
	}
	
	private void showPause(){
		if (notificationPlayer != null){
			notificationPlayer.setViewVisibility(R.id.play_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.pause_button, View.VISIBLE);
		}
	}
	
	private void buildNotification(){
		// Assumes a current item exists; there is no null check before reading its values.
		DataRow currentItem	=	mediaPlayerHelper.getCurrentPlayingItem();
		String guid			=	currentItem.getValue(R.string.K_GUID);
		String songTitle	=	currentItem.getValue(R.string.K_TITLE);
		String artist		=	currentItem.getValue(R.string.K_ARTIST);
		String thumbUrl		=	currentItem.getValue(R.string.K_THUMBNAIL);
		CharSequence tickerText = buildTickerText(artist, songTitle);
		mBuilder.setTicker(tickerText);
		
		// Honeycomb and later get the custom RemoteViews; older releases get a plain title (the
		// ticker text) and the artist.
		if (Versions.minHoneycomb()){
			mBuilder.setContent(buildNotificationPlayer(artist, songTitle, thumbUrl));
		} else {
			mBuilder.setContentTitle(tickerText);
			mBuilder.setContentText(artist);
		}
		
		// A tap opens the music detail screen when the has_music_section preference is set,
		// otherwise Home, passing the guid, artist and song.
		Class<?> activityClass	=	prefMan.getBoolean("has_music_section") ?
						MusicDetail.class :
						Home.class;
		
		Intent  notificationIntent = new Intent(this, activityClass);
		
		notificationIntent.putExtra(IntentExtras.get("guid"), guid);
		notificationIntent.putExtra(IntentExtras.get("artist"), artist);
		notificationIntent.putExtra(IntentExtras.get("song"), songTitle);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so a tap always
		// carries the track now playing.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		
		notification	=	mBuilder.build();
	}
	
	private void clearNotification(){
		if (Versions.minHoneycomb()){
			// Loading placeholder with an empty artist and a null thumbnail URL.
			mBuilder.setContent(buildNotificationPlayer("", getString(R.string.loading), null));
		} else {
			mBuilder.setContentTitle(getString(R.string.loading));
			mBuilder.setContentText("");
		}
		notification	=	mBuilder.build();
		updateNotification();
	}
	
	/**
	 * For title "Blue" and artist "Ann" this gives the now_playing text, then " Blue - Ann".
	 */
	private String buildTickerText(String artist, String songTitle){
		return Strings.build(
			getResources().getString(R.string.now_playing),
			" ",
			songTitle,
			" - ",
			artist
		);
	}
	
	private RemoteViews buildNotificationPlayer(String artist, String songTitle, String thumbUrl){
		// Created anew for each build, so the views do not collect every earlier track. showPlay,
		// showPause and the next-button handlers change this instance and then call
		// updateNotification.
		notificationPlayer	=	new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_player);
		
		notificationPlayer.setTextViewText(R.id.track, songTitle);
		notificationPlayer.setTextViewText(R.id.artist, artist);
		
		// The default icon shows until a download finishes. Resetting thumbnailDownload makes any
		// earlier download's onPostExecute fail its identity check.
		notificationPlayer.setImageViewResource(R.id.thumbnail, R.drawable.notification_icon);
		thumbnailDownload = null;
		if (!Utils.isEmpty(thumbUrl)){
			thumbnailDownload = new DownloadThumbnail();
			thumbnailDownload.execute(thumbUrl);
		}
		
		if (mediaPlayerHelper.isPlaying()){
			showPause();
		} else {
			showPlay();
		}
		
		// The next button is visible only when the playlist holds more than one item; a count of 1
		// hides it.
		if (mediaPlayerHelper.getPlaylistCount() > 1){
			notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
		} else {
			notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
		}
		
		Intent playIntent	=	new Intent(this, MediaPlayerNotificationService.class);
		playIntent.setAction(ACTION_PLAY);
        // All four PendingIntents use request code 0 but differ by action, so the system keeps
        // them as separate intents instead of merging them.
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
        
        notificationPlayer.setOnClickPendingIntent(R.id.play_button, playPendingIntent);
        
        Intent pauseIntent	=	new Intent(this, MediaPlayerNotificationService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
        
        notificationPlayer.setOnClickPendingIntent(R.id.pause_button, pausePendingIntent);
        
        Intent nextIntent	=	new Intent(this, MediaPlayerNotificationService.class);
        nextIntent.setAction(ACTION_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
        
        notificationPlayer.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);
        
        Intent closeIntent	=	new Intent(this, MediaPlayerNotificationService.class);
        closeIntent.setAction(ACTION_CANCEL);
        PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);
        
        notificationPlayer.setOnClickPendingIntent(R.id.cancel_button, closePendingIntent);
		
		return notificationPlayer;
	}
	
	private void createNotification(){
		try {
			// A fresh builder is made each time a notification is created; ongoing means the user
			// cannot swipe it away.
			mBuilder	=	new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(R.drawable.notification_icon);
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setOngoing(true);
			buildNotification();
			
			// TAG.hashCode() is the single notification id, also used by notify and cancel, so
			// each update replaces this notification.
			startForeground(TAG.hashCode(), notification);
			
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
	        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaPlayerServiceLock");
	        
	        if (!wifiLock.isHeld()){
	        	wifiLock.acquire();
	        }
		} catch (Exception e){
			// If the failure happens before notification is assigned, it stays null and the next
			// PLAYING state tries again.
			Log.e(TAG, "Error in createNotification", e);
		}
	}
	
	private void removeNotification(){
		// Leaving the foreground with true removes the notification, and cancel clears any copy
		// posted through notify.
		stopForeground(true);
		notificationMan.cancel(TAG.hashCode());
		notification	=	null;
		
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}
	
	private void updateNotification(){
		// Skips posting after removal, so a late update cannot bring back a closed notification.
		if (notification != null){
	        notificationMan.notify(TAG.hashCode(), notification);
		}
	}
	
	private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {
		
		@Override
		public void handleStateChanged(MediaPlayerStates currentPlayState) {
			Log.d(TAG, "********* New Play State " + currentPlayState.toString());
			
			// PAUSED, COMPLETED and IDLE all show the play button. REFRESH_TITLE rebuilds from the
			// current item, and DESTROYED clears the content.
			switch (currentPlayState){
				case PLAYING:
					makeControlsForPlayingState();
				break;
				case LOADING:
					makeControlsForLoadingState();
				break;
				case PAUSED:
				case COMPLETED:
				case IDLE:
					makeControlsForPausedState();
				break;
				case REFRESH_TITLE:
					updatePlayerContent(false);
				break;
				case DESTROYED:
					updatePlayerContent(true);
				break;
				case SHOW_NEXT:
					showNextControls();
				break;
				case HIDE_NEXT:
					hideNextControls();
				break;	
				default:
					// Any other state is handled like LOADING.
					makeControlsForLoadingState();
			}
		}
		
		private void hideNextControls(){
			if (notificationPlayer != null){
				notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
				updateNotification();
			}
		}
		
		private void showNextControls(){
			if (notificationPlayer != null){
				notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
				updateNotification();
			}
		}
		
		private void updatePlayerContent(boolean clear){
			// Does nothing while no notification exists; only a PLAYING state creates one.
			if (notification != null){
				if (clear){
					// Only Honeycomb and later can show the loading placeholder in the custom
					// layout; older releases drop the notification instead.
					if (Versions.minHoneycomb()){
						clearNotification();
					} else {
						removeNotification();
					}
				} else {
					// Rebuilding replaces notificationPlayer, and the play or pause button is
					// chosen again from isPlaying.
					buildNotification();
					updateNotification();
				}
			}
		}
		
		private void makeControlsForLoadingState() {
			updatePlayerContent(true);
		}
		
		private void makeControlsForPausedState() {
			if (notification != null){
				if (Versions.minHoneycomb()) {
					showPlay();
					updateNotification();
				} else {
					removeNotification();
				}
			}
		}
		
		private void makeControlsForPlayingState() {
			// On releases before Honeycomb an existing notification is left as it is.
			if (notification == null){
				createNotification();
			} else if (Versions.minHoneycomb()){
				showPause();
				updatePlayerContent(false);
			}
		}
		
		@Override
		public void handleNetworkStateChanged(boolean isNetworkUp) {
			// Any network change, up or down, ends with the notification removed; a later PLAYING
			// state creates it again.
			makeControlsForPausedState();
			removeNotification();
		}
	}
	
	/**
	 * Fetches the track thumbnail off the main thread; onPostExecute runs on the main thread,
	 * where it may touch the shared fields.
	 */
	private class DownloadThumbnail extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// Loads the image from the URL passed to execute; a null result leaves the default
			// icon in place.
			return ImageAccess.get().getImage(params[0]);
		}
		
        @Override
        protected void onPostExecute(Bitmap result) {
        	// The download can finish after removeNotification has nulled notification, or after
        	// another track started its own. Checking both keeps a late thumbnail from re-posting a
        	// closed notification or showing the previous track's art.
        	if (result != null && notificationPlayer != null && notification != null && this == thumbnailDownload){
        		notificationPlayer.setImageViewBitmap(R.id.thumbnail, result);
        		updateNotification();
        	}
        }
	}
	
}
