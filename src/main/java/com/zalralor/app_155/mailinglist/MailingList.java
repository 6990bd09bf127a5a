/*
 * Shows a mailing list form and lets the user submit it. onCreate sets up the layout and
 * background, gives MailingListHelper the mailing list configuration and the content view, and
 * wires the submit button. If the "lockMailingList" preference is set, the form is hidden behind
 * an error message; otherwise a toast warns when the network is down. A tap on submit validates
 * through the helper and starts SubmitTask only when validation passes; the task runs the helper's
 * submit off the UI thread and then closes the screen.
 */
package com.zalralor.app_155.mailinglist;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralor.app_155.R;
import com.zalralor.config.ThemeManager;
import com.zalralor.framework.AbstractActivityII;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.views.MoroButton;
import com.zalralor.views.ProgressDialogFragment;

/**
 * Creates the basic mailing list form, based on the configuration data 
 *
 */
public class MailingList extends AbstractActivityII{

	public static final String TAG = MailingList.class.getName();

	/**
	 * The single helper instance is shared by onCreate, the submit button callback and SubmitTask,
	 * so all of them work on the same form state.
	 */
	private MailingListHelper helper = new MailingListHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mailing_list);
		configActionBar();
		
		// set the background color
		ViewBuilder.windowBackground(findViewById(R.id.window_container));
		
		//-- Set up the background image, if there is one
		super.initBackground();
		if (hasBackgroundImage()) {
			ImageView backgroundImageOverlay = findViewById(R.id.background_image_overlay);
			backgroundImageOverlay.setVisibility(View.VISIBLE);
			Drawable bgOverlayDrawable = ThemeManager.FACTORY.newSemiTransparentDrawable();
			backgroundImageOverlay.setBackgroundDrawable(bgOverlayDrawable);
		}
		
		helper.init(this, confMan.getData(R.string.K_MAILING_LIST), findViewById(R.id.mailing_list_content));

		createSubmitButton();
		
		
		// The lock check comes first, so a locked list shows only the error message and never the
		// offline toast.
		if (prefMan.getBoolean("lockMailingList")) {
			showCopaErrorMessage();
		} 
		// if we don't have network service, we can't submit anything
		else if (!Utils.isNetworkUp()) {
			// Wait briefly and then show the message
			showNoNetworkMessage();
		}

	}

	private void createSubmitButton() {
		MoroButton submit = findViewById(R.id.submit_button);
		ViewBuilder.button(submit, getString(R.string.submit), new Runnable(){
			@Override
			public void run() {
				int validationMsgId = helper.validateInput();
				// validateInput returns 0 when the input is acceptable; any other value is a
				// string resource id, which is shown as the toast text.
				if (validationMsgId != 0) {
					MoroToast.makeText(validationMsgId, Toast.LENGTH_SHORT, 215132);
				} else {
					new SubmitTask().execute();
				}
			}
		});
	}
	
	private void showNoNetworkMessage() {
		// The offline toast is posted on the handler to show 500 ms later rather than during
		// onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
			}
		}, 500);
	}
	
	/**
	 * Show the error message that states that you can't submit anything due to COPA.
	 */
	private void showCopaErrorMessage() {
		TextView copaErrorMessage = findViewById(R.id.error_msg);
		copaErrorMessage.setText(getString(R.string.mailing_list_copa_error_message));
		copaErrorMessage.setTextColor(ThemeManager.get().getColor(R.string.K_ALT_TEXT_COLOR));
		copaErrorMessage.setVisibility(View.VISIBLE);

		// The overlay is made visible even when there is no background image, and the form's
		// scroll view is removed from the layout, so nothing can be submitted.
		findViewById(R.id.background_image_overlay).setVisibility(View.VISIBLE);
		findViewById(R.id.scrollview).setVisibility(View.GONE);
	}
	
	
	private class SubmitTask extends AsyncTask<Void, Void, String>{		
		private ProgressDialogFragment progressDialog;
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialogFragment(getString(R.string.submitting_form));
			progressDialog.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread; onPostExecute ignores the returned confirmation string.
			return helper.submit();
		}
		
		@Override
		protected void onPostExecute(String confirmation) {
			// Runs on the UI thread once submit returns: it dismisses the progress dialog, shows
			// the submitted toast and finishes the activity.
			progressDialog.dismiss();
			MoroToast.makeText(R.string.feedback_submitted, Toast.LENGTH_SHORT, 215132);
			MailingList.this.finish();
		}
	}
	
	@Override
	protected String getBackgroundImageUrl() {
		return ThemeManager.get().getBackgroundUrl(R.string.K_MAILING_LIST_BG);
	}
	
}
