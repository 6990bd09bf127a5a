/*
 * Base for fragment screens: onCreate fetches the config and the preferences. A subclass opts into
 * a background image by overriding getBackgroundImageUrl and then calling initBackground once its
 * content is set.
 */
package com.zalralor.framework;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.zalralor.app_155.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.PrefManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;

/**
 * Base of the screens that use support fragments.
 */
public abstract class AbstractActivityII extends FragmentActivity {

	protected ConfigManager confMan;
	protected PrefManager prefMan;
	/**
	 * The handler is bound to the looper of the thread that constructs the activity, which for
	 * activities is the main thread.
	 */
	protected Handler handler = new Handler();
	protected ImageView backgroundImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		confMan = ConfigManager.get();
		prefMan = PrefManager.get();
	}

	/** Gives the action bar the theme's colour. */
	protected void configActionBar() {
		ActionBar bar = getActionBar();
		// getActionBar returns null when the window has no action bar, for example under a
		// no-title theme.
		if (bar != null) {
			bar.setBackgroundDrawable(new ColorDrawable(ThemeManager.get().getColor(R.string.K_BACKGROUND_COLOR)));
		}
	}

	public boolean hasBackgroundImage() {
		return ! Utils.isEmpty(getBackgroundImageUrl());
	}

	protected String getBackgroundImageUrl() {
		// The default "" means no background, so initBackground does nothing.
		return "";
	}

	protected void initBackground() {
		if (hasBackgroundImage()) {
			// findViewById searches the current content view, so setContentView must come first
			// and must include R.id.background_image.
			backgroundImageView = findViewById(R.id.background_image);
			ViewBuilder.backgroundImage(getBackgroundImageUrl(), backgroundImageView);
		}
	}
}
