/*
 * Keeps a home-screen app widget in step with the media player and with a recent-activity feed,
 * running as a started Android service. Taps on the widget come back to onStartCommand as
 * PendingIntents, which route each action to a player command or to a feed tab switch. Every
 * visual change is made on one shared RemoteViews template plus a list of row views, and
 * updateAppWidget pushes a fresh copy of both to the widget. Feed results arrive through
 * RecentActivityReadyListener and player events through MediaPlayerObserverImpl, and both end by
 * rebuilding the views. Several fields are static, so their values outlive a single service
 * instance within the process.
 */
package com.zalralor.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalralor.app_155.R;
import com.zalralor.app_155.home.Home;
import com.zalralor.app_155.recentactivity.RecentActivity;
import com.zalralor.app_155.recentactivity.RecentActivityModel;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.dataaccess.ImageAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.FileSystemAccessor;
import com.zalralor.helpers.Keys;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.mediaplayer.MediaPlayerObserverAdapter;
import com.zalralor.mediaplayer.MediaPlayerService;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MoroWidgetUpdateService extends AbstractService
{
    public static final String TAG           = MoroWidgetUpdateService.class.getName();
    /**
     * These are custom actions carried by the widget's PendingIntents. onStartCommand matches them
     * with equals, so each string must stay identical between the intents built in firstTimeSetup
     * and the dispatch.
     */
    private static final String ACTION_PLAY  = "com.zalralor.app_155.ACTION_PLAY";
    private static final String ACTION_NEXT = "com.zalralor.app_155.ACTION_NEXT";
    private static final String ACTION_PREV = "com.zalralor.app_155.ACTION_PREV";
    private static final String ACTION_REFRESH = "com.zalralor.app_155.ACTION_REFRESH";
    private static final String ACTION_OFFICIALACTIVITY = "com.zalralor.app_155.ACTION_OFFICIALACTIVITY";
    private static final String ACTION_USERACTIVITY = "com.zalralor.app_155.ACTION_USERACTIVITY";
    
    /**
     * Refreshed from MoroWidgetProvider by updateMediaStreamer. The button handlers call that
     * method first and act only when it returns true.
     */
    private static MediaPlayerService mediaPlayerService = null;
    /**
     * Template holding all widget state except the list rows. Setters change it in place, and a
     * change shows only after updateAppWidget pushes a copy.
     */
    private RemoteViews remoteViews;
    /** The list's rows, added to a copy of remoteViews at each push so the views never collect old lists. */
    private List<RemoteViews> rows = new ArrayList<RemoteViews>();
    /**
     * Names every instance of this widget, so one update reaches all of them.
     */
    private ComponentName thisWidget;
    private RecentActivityReadyListener recentActivityListener = new RecentActivityReadyListener();
    /**
     * Read from configuration on the first fetch and then reused. Because it is static, it is also
     * reused across service instances.
     */
    private static String feedUrl = null;
    private RecentActivityModel activityDataModel;
    private Runnable activityUpdater;
    /**
     * Gate checked in onStartCommand: actions run only while the count is at most 2. stopLoading
     * lowers it by one and never takes it below zero.
     */
    private static byte servicesLoading = 0; 
    
    /**
     * True when configuration has no MusicViewController section. It selects the feed-only layout
     * and skips all player wiring.
     */
    private static boolean noMusic = false;
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Both fields start null in a new instance, so setup runs once per created service. Later
        // starts with an unknown action call firstTimeSetup again directly.
        if(remoteViews == null && thisWidget == null){
            thisWidget = new ComponentName(this, MoroWidgetProvider.class);
            firstTimeSetup();
        }
    }
    
    private boolean updateMediaStreamer(){
        // Reads the player from the provider every time, since it can appear or go away while the
        // service lives. Returns whether one is available now.
        mediaPlayerService = MoroWidgetProvider.getMediaStreamer();
        return mediaPlayerService != null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        super.onStartCommand(intent, flags, startId);
        
        // A restarted sticky service may receive a null intent. It then does nothing here and
        // relies on the setup already done in onCreate.
        if (intent != null)
        {
            String action = intent.getAction();
            if (ACTION_PLAY.equals(action))
            {
                if( servicesLoading <=2){
                    playButton();
                }
            }
            else if (ACTION_NEXT.equals(action))
            {
                if( servicesLoading <=2){
                    nextButton();
                }
            }
            else if (ACTION_PREV.equals(action))
            {
                if( servicesLoading <=2){
                    prevButton();
                }
            }
            else if (ACTION_REFRESH.equals(action))
            {
                if( servicesLoading <=2){
                    // The loading row is shown and pushed at once. The real list replaces it when
                    // the fetch reports back to recentActivityListener.
                    loadingRecentActivity(true);
                    getRecentActivity();
                }
            }
            else if (ACTION_OFFICIALACTIVITY.equals(action))
            {
                if( servicesLoading <=2){
                    officialActivityButton();
                }
            }
            else if (ACTION_USERACTIVITY.equals(action))
            {
                if( servicesLoading <=2){
                    userActivityButton();
                }
            }
            else 
            {
               // Any other action, or no action, rebuilds the whole widget from scratch.
               firstTimeSetup();
            }
        }
        
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    
    private void stopLoading(){
        // Stops at zero, so extra calls from state changes leave the count at zero.
        if( servicesLoading != 0){
            servicesLoading--;
        }
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        // Drops any queued run of activityUpdater.
        handler.removeCallbacks(activityUpdater);
        mediaPlayerService = null;
        // Unregisters the observer so player events stop reaching this destroyed instance.
        MediaPlayerService.unRegisterObserver(observer);
    }
    
    private void firstTimeSetup(){
        
        if(confMan == null){
            confMan = ConfigManager.get();
        }

        // Recomputed on each setup, so a change in configuration is picked up whenever the widget
        // is rebuilt.
        noMusic = !confMan.hasSection("MusicViewController");
        
        if(noMusic){
            // The feed-only layout has no player, so the artist field shows the app name instead.
            remoteViews         = new RemoteViews(context.getPackageName(), R.layout.morowidget_feedonly_provider);
            remoteViews.setTextViewText(R.id.artist_name, getString(R.string.app_name));
        }else{
            remoteViews         = new RemoteViews(context.getPackageName(), R.layout.morowidget_provider);
            
            // Registered before the first player query, so state changes from here on update the
            // buttons.
            MediaPlayerService.registerObserver(observer);
        
            updateMediaStreamer();

            //REGISTER LOGO.. & click behavior to go to home app
            Intent playerIntent = new Intent(context, Home.class);
            PendingIntent playerPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, playerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.logo,R.drawable.icon);
            remoteViews.setOnClickPendingIntent(R.id.logo, playerPendingIntent);

            // Starts in the loading look (blank artist and album, loading title, progress bar
            // shown) until the first player state arrives. Passing false defers the push to the
            // end of setup.
            makeControlsForLoadingState(false);
            
            // Register an onClickListener for the play and pause buttons
            Intent playIntent = new Intent();
            playIntent.setAction(ACTION_PLAY);
            // These service intents all use request code 0. They remain distinct PendingIntents
            // because their actions differ.
            PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.play_button, playPendingIntent);
            // Play and pause share one intent, and playButton decides which to do by asking the
            // player whether it is playing.
            remoteViews.setOnClickPendingIntent(R.id.pause_button, playPendingIntent);

            Intent prevIntent = new Intent();
            prevIntent.setAction(ACTION_PREV);
            PendingIntent prevPendingIntent = PendingIntent.getService(this, 0, prevIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.previous_btn, prevPendingIntent);

            Intent nextIntent = new Intent();
            nextIntent.setAction(ACTION_NEXT);
            PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.next_btn, nextPendingIntent);
            
        }
        
       Intent officialIntent = new Intent();
       officialIntent.setAction(ACTION_OFFICIALACTIVITY);
       PendingIntent officialPendingIntent = PendingIntent.getService(this, 0, officialIntent, 0);
       remoteViews.setOnClickPendingIntent(R.id.official_activity_button, officialPendingIntent);
       // Both tab labels start at normal weight; userActivityButton below bolds the selected one.
       SpannableString officialLabel = new SpannableString(getString(R.string.official)+" "+getString(R.string.recent_activity));
       officialLabel.setSpan(new StyleSpan(Typeface.NORMAL), 0, officialLabel.length(), 0);
       remoteViews.setTextViewText(R.id.official_activity_button, officialLabel);  
        
        Intent userIntent = new Intent();
        userIntent.setAction(ACTION_USERACTIVITY);
        PendingIntent userPendingIntent = PendingIntent.getService(this, 0, userIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.user_activity_button, userPendingIntent);
        SpannableString userLabel = new SpannableString(getString(R.string.user)+" "+getString(R.string.recent_activity));
        userLabel.setSpan(new StyleSpan(Typeface.NORMAL), 0, userLabel.length(), 0);
        remoteViews.setTextViewText(R.id.user_activity_button, userLabel);
            
        Intent refreshIntent = new Intent();
        refreshIntent.setAction(ACTION_REFRESH);
        PendingIntent refreshPendingIntent = PendingIntent.getService(this, 0, refreshIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.refresh_button, refreshPendingIntent);
        

        // Selects the user tab, shows the loading row and queues the list build. getRecentActivity
        // then starts the fetch, and the final push sends all of the setup above to the widget.
        userActivityButton(); 
        getRecentActivity();
        updateAppWidget();
        
    }
    
    private void getRecentActivity(){
        // Fetched from configuration once; later refreshes reuse the static value.
        if(feedUrl == null){
            if(confMan == null){
                confMan = ConfigManager.get();
            }
            feedUrl = confMan.getRecentActivityUrl();
        }
        // The result arrives later in recentActivityListener, either as data or as an error.
        DataAccess.newInstance().getFreshData(feedUrl, "RecentActivity", recentActivityListener, null);
    }

    
    private void buildRecentActivityContent(boolean refreshView){
        // Each build counts as one finished load for the servicesLoading gate.
        stopLoading();
        // Recreates the template if it is missing, choosing the layout from the static noMusic
        // flag.
        if(remoteViews == null ){
            if( noMusic ){
                remoteViews         = new RemoteViews(context.getPackageName(), R.layout.morowidget_feedonly_provider);
            }else{
                remoteViews         = new RemoteViews(context.getPackageName(), R.layout.morowidget_provider);
            }
        }
        
        // Clear the old rows first, so a rebuild replaces the list.
        rows.clear();
        
        // With no model, the list stays empty, and the push clears any loading row.
        if(activityDataModel != null){
            List<DataRow> latest;
            // The static tab flag selects which list of the model is shown.
            if(officialActivitySelected){
              latest = activityDataModel.getRecentActivity("official");
            }else{
              latest = activityDataModel.getRecentActivity("users");
            }
            
                 // counter numbers the rows from 1. It gives each link row its own request code
                 // and also caps the list: after the eighth row it reaches 9 and the loop stops,
                 // so at most 8 rows are shown.
                 int counter = 1;
                 for (DataRow dr : latest) {
                    String image = dr.getValue(Keys.get(R.string.K_TWO_X));
                    RemoteViews rowView = new RemoteViews(context.getPackageName(), R.layout.morowidget_row);
                    String text = null;
                    // Comment entries show their message, or the summary if the message is empty.
                    if(dr.getValue(R.string.K_TYPE).equals("comment")){
                        if(Utils.isEmpty(dr.getValue(R.string.K_MESSAGE))){
                            text = dr.getValue(R.string.K_SUMMARY);
                        }else{
                            text = dr.getValue(R.string.K_MESSAGE);
                        }
                    }else{
                        // Other entries prefer the detail text, then the title text, and fall back
                        // to the summary when both are empty.
                        if(Utils.isEmpty(dr.getValue(R.string.K_DETAIL_TEXT))){
                            text = dr.getValue(R.string.K_TITLE_TEXT);
                        }else{
                            text = dr.getValue(R.string.K_DETAIL_TEXT);
                        }                                                            
                        if(Utils.isEmpty(text)){
                           text = dr.getValue(R.string.K_SUMMARY);
                        }
                    }
                    
                    rowView.setTextViewText(R.id.activity_content, text);
                    rowView.setTextColor(R.id.activity_content, Color.WHITE);
                    
                    String nickname = dr.getValue(R.string.K_NAME);
                    if(!Utils.isEmpty(nickname)){
                        rowView.setTextViewText(R.id.nickname, nickname);
                        rowView.setTextColor(R.id.nickname, Color.WHITE);
                        rowView.setViewVisibility(R.id.nickname, TextView.VISIBLE);
                    }
                    // Rows without an image value get no bitmap call.
                    if(!Utils.isEmpty(image)){
                    Bitmap bm = ImageAccess.get().getImage(image);
                        rowView.setBitmap(R.id.activity_icon, "setImageBitmap", bm);
                    }
                    
                    final String contentUrl =  dr.getValue(R.string.K_LINK);
                    
                    // Rows with a link open the screen that launchIntent resolves; rows without
                    // one open the RecentActivity screen.
                    if(!Utils.isEmpty(contentUrl)){
                        Intent processLink = launchIntent(contentUrl);
                        // The row's own request code keeps rows that open the same screen with
                        // other extras from sharing one PendingIntent.
                        PendingIntent cpi = PendingIntent.getActivity(context, counter, processLink, PendingIntent.FLAG_UPDATE_CURRENT);
                        rowView.setOnClickPendingIntent(R.id.activity_content, cpi);
                        rowView.setOnClickPendingIntent(R.id.activity_icon, cpi);

                    }else{
                        Intent processLink = new Intent(context, RecentActivity.class);
                        // Rows without a link can share request code 0 because their intents are
                        // identical.
                        PendingIntent cpi = PendingIntent.getActivity(context, 0, processLink, PendingIntent.FLAG_UPDATE_CURRENT);
                        rowView.setOnClickPendingIntent(R.id.activity_content, cpi);
                        rowView.setOnClickPendingIntent(R.id.activity_icon, cpi);

                    }
                    
                    //add it to the list
                    rows.add(rowView);
                    counter++;

                    //limit the number of rows
                    if(counter == 9){
                        break;
                    }
                  }
        }
        // Callers that push later pass false to avoid a second update.
        if(refreshView){
            updateAppWidget();
        }
    }
    
    /**
     * Pushes a copy of remoteViews with the current rows to every instance of this widget. The
     * wrapper is cleared first because addView appends to the rows a host already shows. A
     * NullPointerException is logged rather than thrown.
     */
    private void updateAppWidget(){
        try{
          RemoteViews views = remoteViews.clone();
          views.removeAllViews(R.id.activity_wrapper);
          for (RemoteViews row : rows) {
              views.addView(R.id.activity_wrapper, row);
          }
          AppWidgetManager
          .getInstance(getApplicationContext())
          .updateAppWidget(thisWidget, views);
      } catch(NullPointerException e) {
          Log.e(TAG, "", e);
      }
              
    }

    private void loadingRecentActivity(boolean refreshView){
        // Replaces the list with a single loading row. The next build, or a data error, replaces
        // that row.
        rows.clear();
            RemoteViews rowView = new RemoteViews(context.getPackageName(), R.layout.morowidget_row);
            
            String text = getString(R.string.loading);
            
            rowView.setTextViewText(R.id.activity_content, text);

        //add it to the list
        rows.add(rowView);
        if(refreshView){
            updateAppWidget();
        }    
    }

    /**
     * Handles the outcome of each fetch started in getRecentActivity.
     */
    private class RecentActivityReadyListener extends OnDataReadyAdapter
    {       
        public void onDataReady(Object data)
        {       
            // A null result still replaces the previous model, so the list is then built empty.
            activityDataModel = (RecentActivityModel)data;
            if(activityDataModel != null){
                // Stores the model under the name recent_activity; a null result is not written.
                FileSystemAccessor.get().putObjectToFile(
                "recent_activity", 
                activityDataModel);
            }
            
            // New data always resets the list to the user feed, and the tabs with it. The list is
            // built below, so the rebuild that userActivityButton queues is dropped.
            if(officialActivitySelected){
                officialActivitySelected = false;
                userActivityButton();
                handler.removeCallbacks(loadUserActivity);
            }
         
            
            // When the player exists but is not playing, this forces the paused look so a leftover
            // loading state clears. handleStateChanged ignores the call if the state is already
            // PAUSED.
            if(!noMusic){
                if(updateMediaStreamer()){
                    if(!mediaPlayerService.isPlaying()){
                        observer.handleStateChanged(MediaPlayerStates.PAUSED);
                        observer.handleProgressChanged(mediaPlayerService.getProgress(), mediaPlayerService.getElapsedTime());
                    }
                }
            }
            // Builds and pushes the list for the user tab, which is always the selected tab at
            // this point.
            buildRecentActivityContent(true);

        }
        /**
         * A failed fetch rebuilds the list from the last loaded model, so the loading row goes.
         */
        public void onDataError(Exception e)
        {
            buildRecentActivityContent(true);
        }           
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    private void playButton(){
        
        // Does nothing without a player or without a network, so taps then leave the widget
        // unchanged.
        if(updateMediaStreamer()){
            if(mediaPlayerService.isNetworkUp()){
                if(mediaPlayerService.isPlaying()){
                    pause();
                }else{
                    play();
                }
            }
        }
    }
    
    private void prevButton(){
        if(updateMediaStreamer()){
            if(mediaPlayerService.isNetworkUp()){
                // Shows the loading look. The player's next state change, reported through the
                // observer, restores the buttons and the track info.
                makeControlsForLoadingState(true);
                mediaPlayerService.playPrevItem();
            }
        }
    }
    
    private void nextButton(){
        if(updateMediaStreamer()){
            if(mediaPlayerService.isNetworkUp()){
                makeControlsForLoadingState(true);
                mediaPlayerService.playNextItem();
            }
        }
    }
    /**
     * Runnable to playMedia - posted to handler.
     */
    Runnable playMediaRunnable = new Runnable() {
        // A paused player resumes; any other state starts streaming afresh. mediaPlayerService is
        // read when this runs, not when it is posted.
        public void run() {
            if( mediaPlayerService.getPlayerState() == MediaPlayerStates.PAUSED){
                mediaPlayerService.resume();
            }else{
                mediaPlayerService.startStreaming();
            }
        }
    };
    /**
     * Runnable to pauseMedia - posted to handler.
     */
    Runnable pauseMediaRunnable = new Runnable() {
        public void run() {
            mediaPlayerService.pause();
        }
    };
    
    /**
     * loadOfficialActivity and loadUserActivity set the static tab flag and build the list. They
     * are posted so that the loading row pushed by the tab buttons is sent first.
     */
    Runnable loadOfficialActivity = new Runnable(){
        public void run() {
            officialActivitySelected = true;
            buildRecentActivityContent(true);
        }
    };
    
    Runnable loadUserActivity = new Runnable(){
        public void run() {
            officialActivitySelected = false;
            buildRecentActivityContent(true);
        }
    };
    /**
     * pauses media
     */
    private void pause(){
            // Switches to the play button at once, then shows the progress bar and pushes, all
            // before the pause itself runs from the handler.
            makeControlsForPausedState(false);
            makeLoadingControls(true);
        handler.postDelayed(pauseMediaRunnable, 0);
    }

    /**
     * Last state handled by the observer. It starts as LOADING and lets handleStateChanged skip
     * repeated states.
     */
    private MediaPlayerStates currState = MediaPlayerStates.LOADING;
    
    /**
     * begins playing media 
     */
    private void play(){
            // Shows the pause button and the progress bar right away. The observer hides the bar
            // when the player reports PLAYING or PAUSED.
            makeControlsForPlayingState(false);
            makeLoadingControls(true);
        handler.postDelayed(playMediaRunnable, 0);
    }
    
    /**
     * Static, so the selected tab survives new service instances within the process. onDataReady
     * resets it to the user tab.
     */
    private static boolean officialActivitySelected = false;
    
    /**
     * When clear is true, the three track fields are blanked; otherwise they are filled from the
     * player's current item. refreshView controls whether the change is pushed.
     */
    private void updateTrackInfo(boolean clear, boolean refreshView){
        try{
            if(clear){
                remoteViews.setTextViewText(R.id.artist_name, "");
                remoteViews.setTextViewText(R.id.track_title, ""); 
                remoteViews.setTextViewText(R.id.album_name, "");
                if(refreshView){
                    updateAppWidget();
                }
            }else{
                if(updateMediaStreamer()){
                    DataRow row = mediaPlayerService.getCurrentPlayingItem();
                    remoteViews.setTextViewText(R.id.artist_name, 
                            row.getValue(R.string.K_ARTIST));  
                    
                    
                    // For MPEG streams, a non-empty song title from getShoutCastSongTitle replaces
                    // the item's own title.
                    if( mediaPlayerService.getMpegStream() ) {
                        if(!mediaPlayerService.getShoutCastSongTitle().isEmpty()){
                            remoteViews.setTextViewText(R.id.track_title, mediaPlayerService.getShoutCastSongTitle()); 
                        }else{
                            remoteViews.setTextViewText(R.id.track_title, 
                                    row.getValue(R.string.K_TITLE));
                        }
                    }else{
                        remoteViews.setTextViewText(R.id.track_title, 
                                row.getValue(R.string.K_TITLE));
                    }
                    
                    remoteViews.setTextViewText(R.id.album_name,
                            row.getValue(R.string.K_ALBUM));

                    if(refreshView){
                        updateAppWidget();
                    }
                }
            }
        }catch(Exception e){
            Log.e(TAG, "", e);
        }
    }
    
    /**
     * Bolds the official label and gives it full white, and gives the user label the other color
     * value. It then shows and pushes the loading row and queues loadOfficialActivity.
     */
    private void officialActivityButton(){
        SpannableString officialLabel = new SpannableString(getString(R.string.official)+" "+getString(R.string.recent_activity));
        officialLabel.setSpan(new StyleSpan(Typeface.BOLD), 0, officialLabel.length(), 0);
        SpannableString userLabel = new SpannableString(getString(R.string.user)+" "+getString(R.string.recent_activity));
        userLabel.setSpan(new StyleSpan(Typeface.NORMAL), 0, userLabel.length(), 0);
        remoteViews.setTextViewText(R.id.user_activity_button, userLabel);
        remoteViews.setTextViewText(R.id.official_activity_button, officialLabel);
        remoteViews.setInt(R.id.official_activity_button, "setTextColor", 0xFFFFFFFF);
        remoteViews.setInt(R.id.user_activity_button, "setTextColor", 0xBDBDBDBD);
        loadingRecentActivity(false);
        updateAppWidget();
        handler.postDelayed(loadOfficialActivity, 0);
    }
    
    /**
     * Mirror of officialActivityButton for the user tab.
     */
    private void userActivityButton(){
        SpannableString officialLabel = new SpannableString(getString(R.string.official)+" "+getString(R.string.recent_activity));
        officialLabel.setSpan(new StyleSpan(Typeface.NORMAL), 0, officialLabel.length(), 0);
        SpannableString userLabel = new SpannableString(getString(R.string.user)+" "+getString(R.string.recent_activity));
        userLabel.setSpan(new StyleSpan(Typeface.BOLD), 0, userLabel.length(), 0);
        remoteViews.setTextViewText(R.id.user_activity_button, userLabel);
        remoteViews.setTextViewText(R.id.official_activity_button, officialLabel);
        remoteViews.setInt(R.id.official_activity_button, "setTextColor", 0xBDBDBDBD);
        remoteViews.setInt(R.id.user_activity_button, "setTextColor", 0xFFFFFFFF);
        loadingRecentActivity(false);
        updateAppWidget();
        handler.postDelayed(loadUserActivity, 0);
        
    }
    /**
     * shows progress bar
     * 
     * call before calling requested action.
     */
    private void makeLoadingControls(boolean refreshView){
        // Only shows the progress bar; the paired playing and paused state methods hide it again.
        Log.d(TAG,"makeLoadingControls()");
        //SHOW PROGRESS BAR
        remoteViews.setViewVisibility(R.id.progress_container, TextView.VISIBLE);
        if(refreshView){
            updateAppWidget();
        }
    }
    
    private void makeControlsForPlayingState(boolean refreshView){
        Log.d(TAG,"makeControlsForPlayingState()");
        // Marks one load as finished for the servicesLoading gate.
        stopLoading();
        //HIDE PROGRESS BAR 
        remoteViews.setViewVisibility(R.id.progress_container, TextView.GONE);
        remoteViews.setViewVisibility(R.id.play_button, TextView.GONE);
        remoteViews.setViewVisibility(R.id.pause_button, TextView.VISIBLE);
        if(refreshView){
            updateAppWidget();
        }
    }
    
    private void makeControlsForPausedState(boolean refreshView){
        Log.d(TAG,"makeControlsForPausedState()");
        //hide the PAUSE BUTTON AND PROGRESS BAR 
        stopLoading();
        remoteViews.setViewVisibility(R.id.progress_container, TextView.GONE);
        remoteViews.setViewVisibility(R.id.play_button, TextView.VISIBLE);
        remoteViews.setViewVisibility(R.id.pause_button, TextView.GONE);
        if(refreshView){
            updateAppWidget();
        }
    }
    
    private void makeControlsForLoadingState(boolean refreshView){
        // Leaves the play and pause buttons as they were and changes only the text and the
        // progress bar.
        remoteViews.setTextViewText(R.id.artist_name, ""); 
        remoteViews.setTextViewText(R.id.album_name, ""); 
        remoteViews.setTextViewText(R.id.track_title, getString(R.string.loading)); 
        makeLoadingControls(false);
        if(refreshView){
            updateAppWidget();
        }
    }
    
    
    /**
     * Turns player events into widget updates. LOADING and DESTROYED are recorded but change
     * nothing on screen; the other states end in a push.
     */
    private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {

        @Override
        public void handleProgressChanged( int progressState, String elapsedTime ) {
            //if we are playing, switch to the playing state
            if(mediaPlayerService.isPlaying()){
                // Progress while playing proves the PLAYING state even if that event was missed,
                // so the state is replayed once.
                if(currState != MediaPlayerStates.PLAYING ){
                    handleStateChanged(MediaPlayerStates.PLAYING);
                }
            }
        }

        @Override
        public void handleStateChanged( MediaPlayerStates newState )
        {
            Log.d(TAG,"handleStateChanged: "+newState);
            //**Prevent filibustering of events
            if(currState == newState ) return;
            currState = newState;
            
            switch( newState ) {
                case LOADING:
                case DESTROYED:
                    break;
                case PLAYING:
                    //STATUS INDICATES THAT WE ARE IN ACTUALLY IN A PLAYING STATE.. SHOW BUTTONS AND TITLE/ARTIST NAMES, HIDE PROGRESSBAR.
                    makeControlsForPlayingState(false);
                    updateTrackInfo(false, true);
                    break;
                case PAUSED:
                    makeControlsForPausedState(false);
                    updateTrackInfo(false, true);
                    break;
                case COMPLETED:
                    stopLoading();
                    updateTrackInfo(false, true);
                    break;
                case REFRESH_TITLE:
                    updateTrackInfo(false, true);
                    break;
                case IDLE:
                    // IDLE refreshes the track text without a push, since the paused-state call
                    // below pushes everything.
                    updateTrackInfo(false, false);
                    makeControlsForPausedState(true);
                    break;
                default:
                    // Any other state shows the playing controls.
                    makeControlsForPlayingState(true);

            }
        }
        
        @Override
        public void handleNetworkStateChanged( boolean networkState ) {
            // Any network change, up or down, pauses playback that is in progress; networkState is
            // not checked.
            if(updateMediaStreamer()){
                if(currState == MediaPlayerStates.PLAYING ){
                    pause();
                }
            }
        }
        
    }
    /**
     * Created with the instance, so it exists before onCreate registers it and before onDestroy
     * unregisters it.
     */
    private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();//create it immediately
    /**
     * Convert a app url (moro://) to an Android Intent
     */
    private Intent launchIntent(String url) {
        Hashtable<String, String> controllerToSection = confMan.getControllerToSectionMap();
        String packageName = context.getPackageName();
        // Default target when the URL is not an app URL, has an unknown controller, or fails to
        // resolve to a class.
        Intent i = new Intent(context, RecentActivity.class);
        String text = "";

        try {
            if (UrlUtils.isMoroUrl(url)) {
                text = url.substring(7);
                // Get controller and parameters
                text = Strings.removeSpaces(text);

                String[] parts = text.split("\\?");
                String controller = parts[0];
                // The configured controller map turns the controller into a section name. Without
                // a match, the default intent is returned.
                String activity = controllerToSection.get(controller);
                String param = null;
                String guid = null;

                if (!Utils.isEmpty(activity)) {
                    if (parts.length > 1 && !Utils.isEmpty(parts[1])) {
                        param = parts[1];
                    }
                }

                // Pass a unique ID parameter to the Activity
                if (!Utils.isEmpty(activity)) {
                    if (param != null) {
                        // Only the text between the first and second equals signs is kept as the
                        // ID.
                        String[] ids = param.split("=");
                        if ( ids.length > 1 ) {
                            guid = ids[1];
                        }

                    }

                    // The class name is the package name, a dot, and the section name after
                    // prependSubPkgName. If no such class exists, the exception is logged and the
                    // default intent is returned.
                    Class<?> activityClass = Class.forName(Strings.build(packageName, ".", Utils.prependSubPkgName(activity)));
                    i = new Intent(context, activityClass);

                    // FLAG_ACTIVITY_NEW_TASK is set only on resolved targets.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!Utils.isEmpty(guid)) {
                        i.putExtra(IntentExtras.get("guid"), guid);
                    }
                }
            }
        } catch (Exception e) {
            // Log the error but prevent the app from crashing.
            Log.e(TAG, "Error starting activity", e);
        }

        return i;

    }
}
