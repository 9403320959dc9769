/*
 * Starts the Auto service the way Boot does, against a local BackendServer, and checks what it
 * arms and watches. Rule rows are written to AppListDatabase and a BrowserProvider is registered
 * under the chrome browser authority before the service starts. The service can therefore react to
 * history rows that visit inserts. Other tests count PeriodicTaskThread instances to show that
 * repeated start commands reuse one round. They also switch the active network between mobile and
 * Wi-Fi to show that rule downloads wait for Wi-Fi.
 */
package vt.vsecurity.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AppListDatabase;
import unnamed.LocaleStrings;
import vt.vsecurity.R;
import vt.vsecurity.setting.PrefsHelper;

/**
 * The background service as a boot starts it: the rule snapshot, the three alarms, and the warning
 * for a visited black link.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A new server per test; each test starts it and tearDown stops it.
	 */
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
		// Drains the main looper so a toast shown in response to the insert is recorded before the
		// assertions read ShadowToast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootStartsAutoWhichArmsTheAlarmsAndWarnsOfBlackLinks() throws Exception {
		backend.start();
		PrefsHelper.setString("server_url", backend.url(), context);
		// The service reads these flags when it starts; with them the test expects all three
		// alarms to be armed.
		PrefsHelper.setBoolean("au", false, context);
		PrefsHelper.setBoolean("as", true, context);
		PrefsHelper.setBoolean("up", true, context);
		PrefsHelper.setBoolean("down", true, context);
		AppListDatabase rules = new AppListDatabase(context);
		rules.open();
		// malware.example is black while its subdomain safe.malware.example is white; google.com
		// is white and phishing.example.test is black.
		rules.insert("BLACKLINK", 1, "malware.example");
		rules.insert("WHITELINK", 1, "safe.malware.example");
		rules.insert("BLACKLINK", 2, "phishing.example.test");
		rules.insert("WHITELINK", 2, "google.com");
		rules.close();
		Uri history = Uri.parse("content://com.android.chrome.browser/bookmarks");
		Robolectric.setupContentProvider(BrowserProvider.class, "com.android.chrome.browser");

		// Boot only asks for the service, and Robolectric records startService without running it,
		// so the service is built and started by hand below.
		new Boot().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Auto.class.getName(), start.getComponent().getClassName());
		// Start flags 0 and start id 1.
		Robolectric.buildService(Auto.class, start).create().startCommand(0, 1);

		List<String> armed = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Short class names are relative to the package, hence the leading dots expected
			// below.
			armed.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
		}
		assertEquals(3, armed.size());
		assertEquals(true, armed.containsAll(java.util.Arrays.asList(".auto.Alarm",
				".auto.AlarmSyncUp", ".auto.AlarmSyncDown")));
		// Polls up to 100 × 20 ms = 2 s for preference f to become non-zero, because the round
		// runs off the test thread.
		for (int i = 0; i < 100 && PrefsHelper.getInt("f", 0, context) == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals("2", PrefsHelper.getString("miwl", null, context));

		// None of these three warns: news.example matches no rule, safe.malware.example is white
		// under a black domain, and mail.google.com falls under white google.com.
		visit(history, "http://news.example/today");
		visit(history, "http://safe.malware.example/");
		visit(history, "https://mail.google.com/");
		assertEquals(0, ShadowToast.shownToastCount());
		visit(history, "http://www.malware.example/get");
		assertEquals(context.getString(R.string.warning_black_link, "http://www.malware.example/get"),
				ShadowToast.getTextOfLatestToast());
		// A white name inside another host hides no black one.
		visit(history, "https://mail.google.com.phishing.example.test/login");
		assertEquals(context.getString(R.string.warning_black_link,
				"https://mail.google.com.phishing.example.test/login"), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts live PeriodicTaskThread threads in the whole JVM; callers compare counts before and
	 * after, so threads left by earlier tests do not matter.
	 */
	private static long rounds() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof PeriodicTaskThread).count();
	}

	@Test
	public void laterStartsAddNoSecondRoundOrWarning() throws Exception {
		backend.start();
		PrefsHelper.setString("server_url", backend.url(), context);
		AppListDatabase rules = new AppListDatabase(context);
		rules.open();
		rules.insert("BLACKLINK", 1, "malware.example");
		rules.close();
		Robolectric.setupContentProvider(BrowserProvider.class, "com.android.chrome.browser");
		long before = rounds();
		// Two start commands on one service instance must add exactly one thread.
		Robolectric.buildService(Auto.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(1, rounds() - before);
		visit(Uri.parse("content://com.android.chrome.browser/bookmarks"), "http://malware.example/");
		// One black visit must give exactly one toast despite the two start commands.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/**
	 * Polls up to 500 × 10 ms = 5 s, idling the main looper between checks so posted toasts get
	 * shown. The expected text doubles as the failure message.
	 */
	private void awaitToast(String text) throws InterruptedException {
		for (int i = 0; i < 500 && !ShadowToast.showedToast(text); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(text, ShadowToast.showedToast(text));
	}

	private void onNetwork(int type) {
		// The arguments are detailed state, network type, subtype 0, available true and state
		// CONNECTED.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	@Test
	public void wifiOnlyUpdatesWaitForAWifiConnection() throws Exception {
		backend.start();
		// The server advertises version 1.1, which the toast text awaited below must carry.
		backend.setLatestVersion(2, "1.1");
		PrefsHelper.setString("server_url", backend.url(), context);
		// On mobile data with the Wi-Fi radio on, a round tells of the new version but downloads
		// no rule rows.
		context.getSystemService(WifiManager.class).setWifiEnabled(true);
		// Wi-Fi is switched on but the active network is mobile data.
		onNetwork(ConnectivityManager.TYPE_MOBILE);
		Robolectric.buildService(Auto.class).create().startCommand(0, 1);
		awaitToast(LocaleStrings.newerVersionMessage + "\n" + LocaleStrings.newVersionPrefix + "1.1");
		AppListDatabase rules = new AppListDatabase(context);
		rules.open();
		// The package is not yet black, so no rule rows were fetched on mobile data.
		assertFalse(rules.isBlackApp("com.example.fakeplayer"));
		rules.close();

		// On Wi-Fi, the next round downloads them.
		onNetwork(ConnectivityManager.TYPE_WIFI);
		// A fresh service instance gives a second round.
		Robolectric.buildService(Auto.class).create().startCommand(0, 1);
		awaitToast(LocaleStrings.updateDoneMessage);
		rules.open();
		assertTrue(rules.isBlackApp("com.example.fakeplayer"));
		rules.close();
	}
}
