/*
 * Checks SettingsActivity's language switch, its update options and its two share paths.
 * LocaleStrings keeps the current language in static state, so a hook after each test puts it back
 * to Vietnamese. Choices are stored through PrefsHelper and read by each new instance. Sharing
 * either posts through a Facebook SDK feed dialog or opens OauthShareMXH with a share URL in a
 * WebView.
 */
package vt.vsecurity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LocaleStrings;

import vt.vsecurity.R;
import vt.vsecurity.share.FacebookShare;
import vt.vsecurity.share.OauthShareMXH;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@After
	public void restoreLanguage() {
		// Without this reset a test that switched to English would leave later tests with English
		// labels.
		LocaleStrings.setLanguage(LocaleStrings.VIETNAMESE);
	}

	@Test
	public void languageSwitchIsStoredAndRelabelsTheScreen() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		assertTrue(activity.vietnameseButton.isChecked());
		assertEquals("Ngôn ngữ", activity.languageText.getText().toString());

		activity.englishButton.performClick();
		// Only "no longer Vietnamese" is checked, with a default of 1, so the exact code stored
		// for English is not fixed here.
		assertFalse(PrefsHelper.getInt("l", 1, activity) == LocaleStrings.VIETNAMESE);
		assertEquals("Only update through wifi", activity.wifiOnlyBox.getText().toString());
		// A new instance reads the stored choice and selects English.
		assertTrue(Robolectric.setupActivity(SettingsActivity.class).englishButton.isChecked());

		activity.vietnameseButton.performClick();
		assertEquals(LocaleStrings.VIETNAMESE, PrefsHelper.getInt("l", 0, activity));
		assertEquals("Tự động cập nhật", activity.autoUpdateBox.getText().toString());
	}

	@Test
	public void updateOptionsStartOnAndAreStored() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// Both update options start checked when nothing is stored.
		assertTrue(activity.autoUpdateBox.isChecked());
		assertTrue(activity.wifiOnlyBox.isChecked());
		activity.wifiOnlyBox.performClick();
		activity.autoUpdateBox.performClick();
		// The defaults passed here are true, so false results prove the clicks were stored.
		assertFalse(PrefsHelper.getBoolean("wo", true, activity));
		assertFalse(PrefsHelper.getBoolean("au", true, activity));
		assertFalse(Robolectric.setupActivity(SettingsActivity.class).wifiOnlyBox.isChecked());
	}

	@Test
	public void shareViaFacebookPostsAndViaTheWebOpensTheSharePage() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		activity.facebookButton.performClick();
		// Idling lets the feed dialog appear after the click.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed.isShowing());
		// the feed dialog's Share button
		((ViewGroup) ((ViewGroup) feed.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)
				.performClick();
		// Pressing Share reports success with a toast.
		assertEquals(activity.getString(R.string.TEXT_NOTIFY_SHARE_FACE_BOOK_SUCCESS),
				ShadowToast.getTextOfLatestToast());

		activity.webShareButton.performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(OauthShareMXH.class.getName(), web.getComponent().getClassName());
		// The share URL travels in the extra "key".
		assertTrue(web.getStringExtra("key").startsWith("https://twitter.com/intent/tweet?"));
		OauthShareMXH page = Robolectric.buildActivity(OauthShareMXH.class, web).setup().get();
		// The page loads exactly the URL it was handed into its WebView.
		assertEquals(web.getStringExtra("key"),
				shadowOf((WebView) page.findViewById(R.id.wboauth)).getLastLoadedUrl());
	}

	@Test
	public void shareOnAnOpenSessionPostsTheGivenNameAndLink() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// Opens an active session with a no-op callback before sharing.
		Session.openActiveSession(activity, true, null, (session, state, error) -> {});
		shadowOf(Looper.getMainLooper()).idle();
		FacebookShare share = FacebookShare.getInstance(activity);
		share.user = null;
		share.sharePhoto("Album", "https://example.com/a", "https://example.com/a.png");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog feed = ShadowDialog.getLatestDialog();
		// With user null the dialog's first text shows the name, then the link on the next line,
		// and the picture URL is not part of that text.
		assertEquals("Album\nhttps://example.com/a", ((TextView) ((ViewGroup) ((ViewGroup) feed
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
	}
}
