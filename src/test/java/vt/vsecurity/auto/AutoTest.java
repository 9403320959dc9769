package vt.vsecurity.auto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.browser.provider.BrowserProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AppListDatabase;
import vt.vsecurity.R;
import vt.vsecurity.setting.PrefsHelper;

/**
 * The background service as a boot starts it: the rule snapshot, the three alarms, and the warning
 * for a visited black link.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final BackendServer backend = new BackendServer();

	@After
	public void tearDown() {
		backend.stop();
	}

	private void visit(Uri history, String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(history, values);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootStartsAutoWhichArmsTheAlarmsAndWarnsOfBlackLinks() throws Exception {
		backend.start();
		PrefsHelper.setString("server_url", backend.url(), context);
		PrefsHelper.setBoolean("au", false, context);
		PrefsHelper.setBoolean("as", true, context);
		PrefsHelper.setBoolean("up", true, context);
		PrefsHelper.setBoolean("down", true, context);
		AppListDatabase rules = new AppListDatabase(context);
		rules.open();
		rules.insert("BLACKLINK", 1, "malware.example");
		rules.insert("WHITELINK", 1, "safe.malware.example");
		rules.close();
		Uri history = Uri.parse("content://com.android.chrome.browser/bookmarks");
		Robolectric.setupContentProvider(BrowserProvider.class, "com.android.chrome.browser");

		new Boot().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Auto.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(Auto.class, start).create().startCommand(0, 1);

		List<String> armed = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			armed.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
		}
		assertEquals(3, armed.size());
		assertEquals(true, armed.containsAll(java.util.Arrays.asList(".auto.Alarm",
				".auto.AlarmSyncUp", ".auto.AlarmSyncDown")));
		for (int i = 0; i < 100 && PrefsHelper.getInt2("f", 0, context) == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals("1", PrefsHelper.getString2("miwl", null, context));

		visit(history, "http://news.example/today");
		visit(history, "http://safe.malware.example/");
		assertEquals(0, ShadowToast.shownToastCount());
		visit(history, "http://www.malware.example/get");
		assertEquals(context.getString(R.string.warning_black_link, "http://www.malware.example/get"),
				ShadowToast.getTextOfLatestToast());
	}
}
