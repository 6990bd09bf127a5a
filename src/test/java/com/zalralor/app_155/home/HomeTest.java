/*
 * Launches Home through its launcher intent under Robolectric with the shipped config. It checks
 * that each section with a screen gets a labelled button in config order and that a button opens
 * its screen.
 */
package com.zalralor.app_155.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalralor.app_155.R;
import com.zalralor.app_155.mailinglist.MailingList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherShowsAButtonForEachSectionWithAScreen() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zalralor.app_155");
		// setup() runs create, start, resume and visible, so the layout is built and attached.
		Home home = Robolectric.buildActivity(Home.class, launch).setup().get();

		ViewGroup window = (ViewGroup) home.findViewById(R.id.background_image).getParent();
		// The section list is the second child of the background image's parent, which ties the
		// test to the layout's child order.
		LinearLayout sections = (LinearLayout) window.getChildAt(1);
		// The shipped config's Music section has no screen here.
		assertEquals(2, sections.getChildCount());
		Button mailingList = (Button) sections.getChildAt(0);
		assertEquals("Mailing List", mailingList.getText().toString());
		assertEquals("Recent Activity", ((Button) sections.getChildAt(1)).getText().toString());
		mailingList.performClick();
		// Robolectric records started activities instead of launching them, and
		// getNextStartedActivity returns the intent the click sent.
		assertEquals(MailingList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
