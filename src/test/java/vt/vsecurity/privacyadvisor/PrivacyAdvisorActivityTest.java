/*
 * Checks PrivacyAdvisorActivity's background permission scan and its drill-down into
 * PrivacyDetailActivity. Before each test the app's own requested permissions are cleared and
 * three packages are installed. The scan counts user apps per permission category and hides its
 * progress view when done. Clicking a category starts the detail screen with a command extra, and
 * that list expands a row into numbered capabilities and offers uninstall.
 */
package vt.vsecurity.privacyadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vt.vsecurity.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAdvisorActivityTest {

	@Before
	public void installApps() {
		// The counts below leave out this app's own manifest permissions.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("vt.vsecurity").requestedPermissions = null;
		// Expected counts follow from these requests. Location is 2 (fine plus coarse, with the
		// system app excluded), and SMS, call, contacts and accounts are 1 each. No package maps
		// to web, so that count is 0.
		install("com.example.tracker", false, "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.READ_SMS", "android.permission.CALL_PHONE");
		install("com.example.reader", false, "android.permission.READ_CONTACTS",
				"android.permission.GET_ACCOUNTS", "android.permission.ACCESS_COARSE_LOCATION");
		// System apps are scanned but never listed.
		install("com.example.system", true, "android.permission.ACCESS_FINE_LOCATION");
	}

	private static void install(String name, boolean system, String... permissions) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = "1.0";
		info.requestedPermissions = permissions;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.name = name;
		// FLAG_SYSTEM is what marks the third package as a system app.
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Opens the screen and waits until its scan thread has posted the final counts. */
	private static PrivacyAdvisorActivity scan() throws InterruptedException {
		// The scan runs on its own thread, and its progress view turning GONE marks the final
		// counts. The loop waits up to 1000 × 10 ms, idling the looper so posted updates apply.
		PrivacyAdvisorActivity activity = Robolectric.setupActivity(PrivacyAdvisorActivity.class);
		View progress = activity.findViewById(R.id.scanning);
		for (int i = 0; i < 1000 && progress.getVisibility() != View.GONE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, progress.getVisibility());
		return activity;
	}

	private static String count(PrivacyAdvisorActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void scanCountsAppsPerCategoryAndUninstallsFromTheDetailList() throws Exception {
		PrivacyAdvisorActivity activity = scan();
		assertEquals("2", count(activity, R.id.number_location));
		assertEquals("1", count(activity, R.id.number_sms));
		assertEquals("1", count(activity, R.id.number_call));
		assertEquals("1", count(activity, R.id.number_contact));
		assertEquals("1", count(activity, R.id.number_account));
		assertEquals("0", count(activity, R.id.number_web));

		activity.findViewById(R.id.location_stt).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		// The clicked category reaches the detail screen as the int extra "command".
		assertEquals(6, open.getIntExtra("command", 0));
		PrivacyDetailActivity detail = Robolectric.buildActivity(PrivacyDetailActivity.class, open)
				.setup().get();
		ListView list = (ListView) detail.findViewById(R.id.list_app);
		// populateItems turns adapter rows into real children, so getChildAt below works.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		int tracker = -1;
		// Row order is not fixed, so the tracker's row is searched for by its displayed name.
		for (int i = 0; i < 2; i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.app_name);
			if ("com.example.tracker".equals(name.getText().toString()))
				tracker = i;
		}
		assertTrue(tracker >= 0);

		// Tapping a row expands it to the numbered list of what the app can do.
		shadowOf(list).performItemClick(tracker);
		shadowOf(list).populateItems();
		View row = list.getChildAt(tracker);
		String text = ((TextView) row.findViewById(R.id.appdetail)).getText().toString();
		assertTrue(text, text.contains("1. Lấy/chặn các tin nhắn SMS/MMS của bạn."));
		// The expected entries are numbered 1 and 3, so each capability line carries its position
		// in the list.
		assertTrue(text, text.contains("3. Theo dõi vị trí thiết bị."));

		row.findViewById(R.id.uninstall).performClick();
		Intent uninstall = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// An ACTION_DELETE intent with a package: URI is the platform's uninstall request for that
		// app.
		assertEquals(Uri.parse("package:com.example.tracker"), uninstall.getData());

		// A second visit scans again without counting the same apps twice.
		assertEquals("1", count(scan(), R.id.number_call));
	}
}
