/*
 * Checks ScanActivity against rules stored in AppListDatabase. Two packages are installed and the
 * database is filled before each activity starts, so every scan reads these rows. Scanning
 * disables the scan button until done, then shows the total scanned, the detected count and the
 * progress. The schedule controls store their state in PrefsHelper and arm an RTC_WAKEUP alarm
 * aimed at Alarm. Scan history lists each finished scan and clears it only after confirmation.
 */
package vt.vsecurity.scanvirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppListDatabase;
import unnamed.LocaleStrings;

import vt.vsecurity.R;
import vt.vsecurity.auto.Alarm;
import vt.vsecurity.setting.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	/**
	 * The application context, shared by setUp and the assertions.
	 */
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		install("com.example.spyagent");
		install("com.example.notes");
		// The database is opened, filled and closed before any activity exists, so the scan reads
		// committed rows.
		AppListDatabase db = new AppListDatabase(context);
		db.open();
		db.insert("BLACKAPP", 3, "com.example.spyagent");
		// named in the other rule tables only: not detected
		db.insert("WHITEAPP", 1, "com.example.notes");
		db.insert("BLACKLINK", 2, "com.example.notes");
		db.close();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/**
	 * The scan button stays disabled while scanning, and this polls up to 500 × 10 ms for it to
	 * come back. It does not assert, so callers check the button themselves.
	 */
	private static void scan(ScanActivity activity) throws InterruptedException {
		activity.scanButton.performClick();
		for (int i = 0; i < 500 && !activity.scanButton.isEnabled(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void scanDetectsOnlyPackagesNamedInTheBlackAppRows() throws Exception {
		ScanActivity activity = Robolectric.setupActivity(ScanActivity.class);
		scan(activity);

		// The total includes every package the test runtime registers, so expected values are
		// derived from it rather than fixed.
		int installed = context.getPackageManager().getInstalledPackages(0).size();
		assertTrue(activity.scanButton.isEnabled());
		// Only the package in the BLACKAPP row counts, so the detected count is 1.
		assertEquals("1", activity.detectedText.getText().toString());
		assertEquals(LocaleStrings.totalScannedLabel + installed, activity.scanningText.getText().toString());
		assertEquals(installed, activity.progressBar.getProgress());
		assertEquals(View.VISIBLE, activity.detectedText.getVisibility());
	}

	@Test
	public void scheduleIsStoredAndArmsTheScanAlarm() {
		ScanActivity activity = Robolectric.setupActivity(ScanActivity.class);
		activity.autoScanBox.performClick();
		activity.mondayToggle.performClick();
		// Both toggles share one preference file, so the activity context can read them.
		assertTrue(PrefsHelper.getBoolean("as", false, activity));
		// Sunday comes on with auto-scan, Monday by hand
		assertEquals(64 | 1, PrefsHelper.getInt("ds", 0, activity));
		// Sunday taken off stays off on the next visit.
		activity.sundayToggle.performClick();
		// Turning Sunday off takes the day mask from 64|1 = 65 to 65 & ~64 = 1, and a new instance
		// reads that back.
		ScanActivity again = Robolectric.setupActivity(ScanActivity.class);
		assertTrue(again.mondayToggle.isChecked() && !again.sundayToggle.isChecked());
		assertEquals(1, PrefsHelper.getInt("ds", 0, activity));

		activity.clockText.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets 07:05, and the positive button confirms it.
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertEquals(7, PrefsHelper.getInt("hs", 12, activity));
		assertEquals(5, PrefsHelper.getInt("ms", 0, activity));
		// Hour and minute are shown with two digits each.
		assertEquals("07:05", activity.clockText.getText().toString());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// RTC_WAKEUP means the trigger is a wall-clock time.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(Alarm.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Calendar at = Calendar.getInstance();
		// The trigger converts to a local time of 07:05. Only hour and minute are checked, not
		// which day.
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));
	}

	@Test
	public void scanHistoryListsTheScansAndClearsThemAfterConfirming() throws Exception {
		ScanActivity activity = Robolectric.setupActivity(ScanActivity.class);
		scan(activity);
		// A second, scheduled scan adds a second history entry beside the one just run by hand.
		ContactSync.runScheduledScan(context);

		activity.viewLogButton.performClick();
		ScanHistoryActivity history = Robolectric.buildActivity(ScanHistoryActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(2, history.historyList.getAdapter().getCount());
		View row = history.historyList.getAdapter().getView(0, null, history.historyList);
		assertTrue(((TextView) row.findViewById(R.id.tvTotal)).getText().toString()
				.endsWith(LocaleStrings.detectedPrefix + 1));
		assertEquals(View.VISIBLE, history.clearButton.getVisibility());

		history.clearButton.performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(LocaleStrings.clearLogConfirmMessage, shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the deletion that follows the confirmation apply before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, history.historyList.getAdapter().getCount());
		assertEquals(View.GONE, history.clearButton.getVisibility());
		// A fresh instance also shows nothing, so the clear reached storage.
		ScanHistoryActivity reopened = Robolectric.setupActivity(ScanHistoryActivity.class);
		assertEquals(0, reopened.historyList.getAdapter().getCount());
	}
}
