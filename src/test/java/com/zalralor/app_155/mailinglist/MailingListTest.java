/*
 * Exercises the MailingList screen against the local content server, with the config reloaded
 * before each test. It covers the form built from the config, the optional background and its
 * overlay, validation toasts, the underage lock kept in PrefManager, a successful post read back
 * from mailinglist.posted in DIR, and the locked and offline screens.
 */
package com.zalralor.app_155.mailinglist;

import static com.zalralor.TestContent.DIR;
import static com.zalralor.TestContent.await;
import static com.zalralor.TestContent.loadConfig;
import static com.zalralor.TestContent.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralor.app_155.R;
import com.zalralor.config.PrefManager;
import com.zalralor.helpers.App;
import com.zalralor.views.ProgressDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MailingListTest {

	@Before
	public void serveTheConfigFromTheStandIn() throws Exception {
		// Reloading before every test points the config's URLs at the server and undoes any
		// replacement an earlier test made.
		loadConfig();
	}

	private static MailingList open() {
		return Robolectric.buildActivity(MailingList.class).setup().get();
	}

	private static void submit(MailingList screen, String email, String name, String age) {
		// The fields sit at children 1, 3 and 5, each after its label at 0, 2 and 4;
		// theFormIsLaidOutFromTheConfig checks the age label at 4.
		ViewGroup content = screen.findViewById(R.id.mailing_list_content);
		((EditText) content.getChildAt(1)).setText(email);
		((EditText) content.getChildAt(3)).setText(name);
		((EditText) content.getChildAt(5)).setText(age);
		screen.findViewById(R.id.submit_button).performClick();
	}

	private static void networkDown() {
		// With no active network, Utils.isNetworkUp reports down.
		shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void theFormIsLaidOutFromTheConfig() {
		MailingList screen = open();
		ViewGroup content = screen.findViewById(R.id.mailing_list_content);
		// Three label and field pairs make six children.
		assertEquals(6, content.getChildCount());
		assertEquals("Age", ((TextView) content.getChildAt(4)).getText().toString());
		assertEquals("Submit", ((TextView) screen.findViewById(R.id.submit_button)).getText().toString());
		// The window's background color comes from the theme and is compared as an ARGB int.
		assertEquals(Color.parseColor("#202830"), ((ColorDrawable) screen.findViewById(R.id.window_container).getBackground()).getColor());
	}

	@Test
	public void theBackgroundAndItsOverlayShowOnlyWhenTheThemeNamesOne() throws Exception {
		// Serves the app icon under the image name the screen asks the server for.
		write("mailinglist.png", Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png")));
		MailingList screen = open();
		ImageView background = screen.findViewById(R.id.background_image);
		// The image arrives through a background task, so the test waits until the main thread has
		// set it.
		await(() -> background.getDrawable() != null);
		assertNotNull(background.getDrawable());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.background_image_overlay).getVisibility());

		// Renaming the key takes the mailingListBackground entry out of the config, so the next
		// screen has no image and hides the overlay.
		loadConfig("<key>mailingListBackground</key>", "<key>none</key>");
		screen = open();
		assertNull(((ImageView) screen.findViewById(R.id.background_image)).getDrawable());
		assertEquals(View.GONE, screen.findViewById(R.id.background_image_overlay).getVisibility());
	}

	@Test
	public void anInvalidFormIsToldAndAnUnderageOneLocksTheList() {
		MailingList screen = open();
		// An empty email fails the required-field check even though the name and age are valid.
		submit(screen, "", "Ann", "30");
		assertEquals(screen.getString(R.string.mailing_list_required_field), ShadowToast.getTextOfLatestToast());
		// With the name also empty, the malformed email is still the error reported, and neither
		// failure locks the list.
		submit(screen, "fan@", "", "30");
		assertEquals(screen.getString(R.string.mailing_list_invalid_email), ShadowToast.getTextOfLatestToast());
		assertFalse(PrefManager.get().getBoolean("lockMailingList"));
		// An age of 12 shows the COPA message and stores the lock, yet the screen stays open.
		submit(screen, "fan@example.com", "", "12");
		assertEquals(screen.getString(R.string.mailing_list_copa_error_message), ShadowToast.getTextOfLatestToast());
		assertTrue(PrefManager.get().getBoolean("lockMailingList"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aValidFormIsPostedAndTheScreenCloses() throws Exception {
		MailingList screen = open();
		submit(screen, "fan@example.com", "Ann Lee", "30");
		// Runs the committed dialog transaction now, so the progress fragment can be found by its
		// tag.
		screen.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
		// The post completes off the main thread, and the screen finishes only after the answer
		// arrives.
		await(screen::isFinishing);

		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.feedback_submitted), ShadowToast.getTextOfLatestToast());
		// The server stored the form-encoded body: "@" became "%40" and the space became "+".
		assertEquals("email=fan%40example.com&firstname=Ann+Lee&age=30\n",
			new String(Files.readAllBytes(new File(DIR, "mailinglist.posted").toPath())));
	}

	@Test
	public void aLockedListShowsTheCopaMessageInsteadOfTheForm() {
		PrefManager.get().putBoolean("lockMailingList", true);
		// Locked and offline together: the lock message must show and no offline toast may follow.
		networkDown();
		MailingList screen = open();
		TextView message = screen.findViewById(R.id.error_msg);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(screen.getString(R.string.mailing_list_copa_error_message), message.getText().toString());
		assertEquals(Color.parseColor("#FFC040"), message.getCurrentTextColor());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.background_image_overlay).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.scrollview).getVisibility());
		// A full second is past the offline toast's delay that offlineTheListSaysSoAfterAMoment
		// measures, so the absence of a toast shows that the lock suppresses it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void offlineTheListSaysSoAfterAMoment() {
		networkDown();
		open();
		// No toast at 400 ms but one by 600 ms pins the offline message's delay between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNull(ShadowToast.getLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(App.get().getString(R.string.not_available_offline), ShadowToast.getTextOfLatestToast());
	}
}
