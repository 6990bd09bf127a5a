/*
 * Base Activity that the app's screens extend: onCreate prepares window format, shared context,
 * orientation, config and menu helpers, then reads categoryId from the launching intent. The
 * lifecycle methods forward pause, resume and destroy to an optional ad network. When serviceUrl
 * is set they open and close a tracking session, and they run app foreground and background
 * checks. The class named NotificationServicePopup is excluded from window flags and from those
 * checks by comparing simple class names. Subclasses opt in by calling initAdNetwork, setting
 * serviceUrl before onStart, overriding getBackgroundImageUrl and overriding the empty data
 * listener methods.
 */
package com.zalralor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.zalralor.adnetwork.AdNetworkHelper;
import com.zalralor.adnetwork.IAdNetwork;
import com.zalralor.app_155.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.App;
import com.zalralor.helpers.MenuHelper;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.session.Session;
import com.zalralor.session.SessionTracker;

/**
 * Abstract class for our App Activities
 */
public abstract class AbstractActivity extends Activity implements OnDataReadyListener {

	public static final String TAG_ABS_ACTIVITY = AbstractActivity.class.getName();
	
	/**
	 * Stays null until initAdNetwork is called; every lifecycle use checks for null first.
	 */
	protected IAdNetwork adNetwork;
	protected String categoryId;
	protected ConfigManager confMan;
	protected Context context;
	protected Bundle extras;
	protected ImageView backgroundImageView;
	/**
	 * Created with the activity, so it is bound to the looper of the constructing thread.
	 */
	protected Handler handler = new Handler();
	/**
	 * isPaused is true between onPause and onResume.
	 */
	protected boolean initialized, isPaused;
	protected int currentOrientation;
	/**
	 * Must be set before onStart for a session to be opened.
	 */
	protected String serviceUrl;

	private MenuHelper menuHelper;
	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.i(TAG_ABS_ACTIVITY, Strings.build("onCreate() for ", getClass().getSimpleName()));
    	getWindow().setFormat(PixelFormat.RGBA_8888);
    	context = App.get();
        currentOrientation = Utils.getScreenOrientation();
        // Compared by simple name only, so any class with that exact simple name skips the window
        // flags.
        final String concreteClass = getClass().getSimpleName(); // current Concrete class
        // always init ConfigManager!
     	initConfigManager();
     	if ( ! concreteClass.equals("NotificationServicePopup")) {
     		ViewBuilder.setWindowFlags(this);
     	}
		processExtras();
    }

    
    @Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG_ABS_ACTIVITY, Strings.build("Receiving new Intent via onNewIntent() in class: ", getClass().getSimpleName()));
		// setIntent makes getIntent() return the new intent; without it processExtras would
		// re-read the original extras.
		setIntent(intent);
		processExtras();
    }

    
	/**
	 * If the intent has extras but no categoryId, the value falls back to "0". If it has no extras
	 * at all, a categoryId from an earlier intent is kept.
	 */
	private void processExtras() {
    	extras = getIntent().getExtras();
    	if (extras != null) {
    		categoryId = extras.getString(IntentExtras.get("categoryId"));
    	}
    	if (categoryId == null) {
    		categoryId = "0";
    	}
	}
    
	protected void initConfigManager() {
		confMan = ConfigManager.get();
      	menuHelper = MenuHelper.get();
    }
    
	
	/**
	 * Load the AdNetwork for use in this Activity
	 */
	protected void initAdNetwork() {
		adNetwork = AdNetworkHelper.getAdNetwork(this);
	}
	
	
    /**
     * Requests an ad if the AdNetwork has been loaded
     */
	protected void requestAd() {
		if (adNetwork != null) {
			adNetwork.requestAd();
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inside an AbstractTabActivityII host the parent builds the menu, so each tab shares the
		// host's options.
		Activity parent = getParent();
		// callback the TabActivity
		if (parent instanceof AbstractTabActivityII) {
			return ((AbstractTabActivityII)parent).onCreateOptionsMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		// The helper acts on the item first; the superclass result is returned regardless of what
		// the helper did.
		menuHelper.handleMenuOption(item, this);
	    return super.onOptionsItemSelected(item);
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // In core configuration every configuration change re-forces portrait.
	    if (confMan != null && confMan.isCore()) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		if (adNetwork != null) {
			adNetwork.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Utils.accelerometerCheck(this);
		isPaused = false;
		if (adNetwork != null) {
			adNetwork.resume();
		}
		// The popup is excluded so showing it does not count as the app coming to the foreground;
		// onStop mirrors this for background.
		if (! getClass().getSimpleName().equals("NotificationServicePopup")) {
			App.applicationToForegroundCheck();
		}		
	}
	
	/**
	 * Set only when serviceUrl was non-empty at onStart; onStop ends it with the same tracker.
	 */
	private Session session;
	
	@Override
	protected void onStart() {
		super.onStart();
		if ( ! Utils.isEmpty(serviceUrl)) {
			this.session = SessionTracker.get().newSession(serviceUrl, this.getClass());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (session != null) {
			SessionTracker.get().stopSession(session);
		}
		
		if ( ! getClass().getSimpleName().equals("NotificationServicePopup")) {
			App.applicationToBackgroundCheck();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adNetwork != null) {
			adNetwork.destroy();
		}
	}
	
	
	/**
	 * Empty defaults so subclasses override only the callbacks they need.
	 */
	@Override
	public void onDataReady(Object data, String dataType) {
	}	

	@Override
	public void onDataReady(Object data) {
		return; // not-implemented
	}	
	
	@Override
	public void onDataReady(Object data, String type, Object arg) {
		return; // not-implemented
	}	
	
	@Override
	public void onDataError(Exception e) {
		return; // not-implemented
	}
	
	@Override
	public void onDataError(Exception e, String message) {
		return; // not-implemented
	}
	
	@Override
	public void onDataError(Exception e, String message, Object arg) {
		return; // not-implemented
	}
	
	// ---- Background image -------
	
	public boolean hasBackgroundImage() {
		// Depends on getBackgroundImageUrl, which subclasses override to turn the background on.
		return ! Utils.isEmpty(getBackgroundImageUrl());
	}
	
	protected String getBackgroundImageUrl() {
		return "";
	}
	
	protected void initBackground()	{
		if (hasBackgroundImage()) {
			// Needs a content view containing background_image, so call this after setContentView.
			backgroundImageView = findViewById(R.id.background_image);
			ViewBuilder.backgroundImage(getBackgroundImageUrl(), backgroundImageView);
		}
	}
	

}
