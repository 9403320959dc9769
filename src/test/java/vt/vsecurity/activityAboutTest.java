/*
 * Checks two plain screens. Clicking the about screen's hotline row must start a dial intent for
 * the number, and the coming-soon screen's action bar must carry the app title from LocaleStrings.
 */
package vt.vsecurity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocaleStrings;

@RunWith(RobolectricTestRunner.class)
public class activityAboutTest {

	@Test
	public void hotlineRowDialsTheHotline() {
		activityAbout activity = Robolectric.setupActivity(activityAbout.class);
		assertEquals(LocaleStrings.introductionLabel, activity.getSupportActionBar().getTitle());
		activity.findViewById(R.id.llhotline).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:5550100"), dial.getData());
	}

	@Test
	public void comingSoonShowsTheAppTitle() {
		activityComing activity = Robolectric.setupActivity(activityComing.class);
		assertEquals(LocaleStrings.securityAppTitle, activity.getSupportActionBar().getTitle());
	}
}
