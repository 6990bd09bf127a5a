/*
 * Shows two text lines, the song above the artist, filled from the starting intent's string
 * extras.
 */
package com.zalralor.app_155.music;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractActivity;

/**
 * Shows the song and the artist that the screen was opened with.
 */
public class MusicDetail extends AbstractActivity {

	private TextView song, artist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Both views are created in onCreate, which the activity lifecycle runs before onResume
		// reads them.
		song = new TextView(this);
		artist = new TextView(this);
		layout.addView(song);
		layout.addView(artist);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a new intent's song replaces the shown one.
		song.setText(getIntent().getStringExtra(IntentExtras.get("song")));
		// IntentExtras.get returns its argument unchanged, so the extra keys are the plain strings
		// "song" and "artist".
		artist.setText(getIntent().getStringExtra(IntentExtras.get("artist")));
	}
}
