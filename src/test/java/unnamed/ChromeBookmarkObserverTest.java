package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.browser.provider.BrowserProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vt.vsecurity.R;

@RunWith(RobolectricTestRunner.class)
public class ChromeBookmarkObserverTest {

	static void visit(Context context, Uri history, String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(history, values);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void visitedBlackLinkWarnsUnlessAWhiteLinkMatches() {
		Context context = RuntimeEnvironment.getApplication();
		AppListDatabase rules = new AppListDatabase(context);
		rules.open();
		rules.insert("BLACKLINK", 1, "malware.example");
		rules.insert("WHITELINK", 1, "safe.malware.example");
		rules.close();
		Uri history = Uri.parse("content://com.android.chrome.browser/bookmarks");
		Robolectric.setupContentProvider(BrowserProvider.class, "com.android.chrome.browser");
		// Registered as Auto registers it.
		context.getContentResolver().registerContentObserver(history, true,
				new ChromeBookmarkObserver(new Handler(), context));

		visit(context, history, "http://news.example/today");
		assertEquals(0, ShadowToast.shownToastCount());
		visit(context, history, "http://safe.malware.example/");
		assertEquals(0, ShadowToast.shownToastCount());
		visit(context, history, "http://www.malware.example/get");
		assertEquals(context.getString(R.string.warning_black_link, "http://www.malware.example/get"),
				ShadowToast.getTextOfLatestToast());
	}
}
