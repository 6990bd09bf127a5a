/*
 * Builds the launcher screen in code: a full-window background image behind a vertical column of
 * buttons. There is one button for each config section whose name resolves to an activity class in
 * this app, and sections with no such class are skipped silently. Tapping a button starts that
 * class. After the content view is set, it sets up the theme's home background and asks for an ad.
 */
package com.zalralor.app_155.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.zalralor.app_155.R;
import com.zalralor.config.ThemeManager;
import com.zalralor.framework.AbstractActivity;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.views.MoroButton;

/**
 * The launcher: a button for each configured section that has a screen in this app.
 */
public class Home extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout window = new FrameLayout(this);
		ViewBuilder.windowBackground(window);
		ImageView background = new ImageView(this);
		background.setId(R.id.background_image);
		background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// This is added before the column, so the FrameLayout draws the image underneath the
		// buttons.
		window.addView(background);
		LinearLayout sections = new LinearLayout(this);
		sections.setOrientation(LinearLayout.VERTICAL);
		window.addView(sections);
		for (NSObject section : confMan.getSections()) {
			NSDictionary dict = (NSDictionary) section;
			final Class<?> screen;
			try {
				// The class name is the app package, a dot, and the section name as
				// Utils.prependSubPkgName returns it.
				screen = Class.forName(Strings.build(getPackageName(), ".", Utils.prependSubPkgName(dict.get("name").toString())));
			} catch (ClassNotFoundException e) {
				continue; // no screen here for this section
			}
			MoroButton button = new MoroButton(this);
			ViewBuilder.button(button, dict.get("title").toString(), new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(Home.this, screen));
				}
			});
			sections.addView(button);
		}
		setContentView(window);
		initBackground();
		initAdNetwork();
		requestAd();
	}

	@Override
	protected String getBackgroundImageUrl() {
		return ThemeManager.get().getBackgroundUrl(R.string.K_HOME_BG);
	}
}
