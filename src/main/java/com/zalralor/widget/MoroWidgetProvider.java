/*
 * Handles widget update broadcasts by starting MoroWidgetUpdateService. It hands widget code the
 * media streamer only when the config has the music section.
 */
package com.zalralor.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.zalralor.config.ConfigManager;
import com.zalralor.mediaplayer.MediaPlayerService;

/**
 * The home-screen widget; MoroWidgetUpdateService builds and updates its views.
 */
public class MoroWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// One service start covers every widget id, so appWidgetIds is not passed along.
		context.startService(new Intent(context, MoroWidgetUpdateService.class));
	}

	/** The app's media streamer, null when the config has no music section. */
	public static MediaPlayerService getMediaStreamer() {
		// hasSection is checked first, so without that section get() is never called and no
		// streamer or connectivity receiver is created.
		return ConfigManager.get().hasSection("MusicViewController") ? MediaPlayerService.get() : null;
	}
}
