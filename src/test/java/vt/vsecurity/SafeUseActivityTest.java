package vt.vsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocaleStrings;

@RunWith(RobolectricTestRunner.class)
public class SafeUseActivityTest {

	@After
	public void restoreLanguage() {
		LocaleStrings.setLanguage(LocaleStrings.VIETNAMESE);
	}

	@Test
	public void topicOpensItsPageWhoseSettingsLinksOpenSettings() throws Exception {
		SafeUseActivity activity = Robolectric.setupActivity(SafeUseActivity.class);
		activity.findViewById(R.id.tvDetailConnect).performClick();
		// Robolectric records the started intent but does not launch it, so the test builds the
		// detail screen from it below.
		Intent open = shadowOf(activity).getNextStartedActivity();

		SafeUseActivityDetail detail = Robolectric.buildActivity(SafeUseActivityDetail.class, open)
				.setup().get();
		WebView web = (WebView) detail.findViewById(R.id.web);
		assertEquals("file:///android_asset/6.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(LocaleStrings.safeConnectionsLabel, detail.getSupportActionBar().getTitle());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// true means the app handled the link itself; this one starts the Wi-Fi settings screen.
		assertTrue(client.shouldOverrideUrlLoading(web, "app://caidatwifi"));
		assertEquals(Settings.ACTION_WIFI_SETTINGS,
				shadowOf(detail).getNextStartedActivity().getAction());
		// This link is also handled, but it loads another bundled page into the same WebView
		// instead of starting an activity.
		assertTrue(client.shouldOverrideUrlLoading(web, "app://thietlapcauhinh"));
		assertEquals("file:///android_asset/3.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void languageSwitchChangesTheGuideTexts() {
		// 2 selects English, as the texts below show. The language is set before each activity is
		// built, and that activity then shows its texts in it.
		LocaleStrings.setLanguage(2);
		SafeUseActivity english = Robolectric.setupActivity(SafeUseActivity.class);
		assertEquals("Safe use guide for Android mobile devices",
				((TextView) english.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Details",
				((TextView) english.findViewById(R.id.tvDetailPass)).getText().toString());

		// Switching back before building a second activity shows that each new screen reads the
		// current choice.
		LocaleStrings.setLanguage(LocaleStrings.VIETNAMESE);
		SafeUseActivity vietnamese = Robolectric.setupActivity(SafeUseActivity.class);
		assertEquals("Hướng dẫn sử dụng an toàn cho thiết bị di động android",
				((TextView) vietnamese.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Chi tiết",
				((TextView) vietnamese.findViewById(R.id.tvDetailPass)).getText().toString());
	}
}
