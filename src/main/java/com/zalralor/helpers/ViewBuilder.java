/*
 * Applies shared window and widget setup: a dithered window, the theme's background color, a
 * labelled button that runs a Runnable, and an image view that an AsyncTask fills from a URL.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalralor.app_155.R;
import com.zalralor.config.ThemeManager;
import com.zalralor.dataaccess.ImageAccess;
import com.zalralor.views.MoroButton;

public class ViewBuilder {

	public static void setWindowFlags(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	}

	public static void windowBackground(View view) {
		view.setBackgroundColor(ThemeManager.get().getColor(R.string.K_BACKGROUND_COLOR));
	}

	public static void button(MoroButton button, String label, final Runnable onClick) {
		button.setText(label);
		// The listener only delegates, so the same Runnable runs on every click, on the UI thread.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick.run();
			}
		});
	}

	/**
	 * Downloads the image off the UI thread and shows it in the view.
	 */
	public static void backgroundImage(String url, final ImageView view) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				// Runs on a worker thread. AsyncTask hands the result to onPostExecute on the UI
				// thread, where the view may be touched.
				return ImageAccess.get().getImage(urls[0]);
			}

			@Override
			protected void onPostExecute(Bitmap image) {
				// A null bitmap leaves the view's current image in place.
				if (image != null) {
					view.setImageBitmap(image);
				}
			}
		}.execute(url);
	}
}
