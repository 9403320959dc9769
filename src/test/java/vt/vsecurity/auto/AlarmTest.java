/*
 * Calls the scan and sync-down alarm receivers directly through onReceive and counts the toasts
 * they show to tell whether they ran. Each delivery first writes day bits, hour and minute
 * preferences into the same application context the receivers read, so every call overwrites the
 * schedule left by the one before. The scan test installs a package and lists it as black in
 * AppListDatabase, so a run that scans produces visible toasts.
 */
package vt.vsecurity.auto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppListDatabase;
import unnamed.LocaleStrings;

import vt.vsecurity.setting.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Shared with the receivers: preferences written through it are what onReceive reads.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Delivers the alarm with the given day bits and the stored time minutesAhead from now, and
	 * returns how many toasts it showed (the scan shows two). Retried when the minute turns meanwhile,
	 * and outside the times the alarm passes over (minute and 12-hour clock hour both the hour).
	 */
	private int deliver(int dayBits, int minutesAhead) throws InterruptedException {
		// An empty prefix makes the keys ds, hs and ms.
		return deliver(new Alarm(), "", dayBits, minutesAhead);
	}

	/** The same for an alarm whose day and time preferences carry the given prefix. */
	private int deliver(BroadcastReceiver alarm, String prefix, int dayBits, int minutesAhead)
			throws InterruptedException {
		while (true) {
			Calendar now = Calendar.getInstance();
			// Skips moments whose minute equals the hour on both the 24-hour and the 12-hour
			// clock, which can only be hours 0 to 11. For example 09:09 is skipped, but 21:21 is
			// not, because HOUR gives 9 there.
			if (now.get(Calendar.MINUTE) == now.get(Calendar.HOUR_OF_DAY)
					&& now.get(Calendar.HOUR) == now.get(Calendar.HOUR_OF_DAY)) {
				// Waits one second at a time until the clock leaves the skipped minute.
				Thread.sleep(1000);
				continue;
			}
			Calendar at = (Calendar) now.clone();
			// Calendar.add carries over into the hour and day, so with minutesAhead 1 at 23:59 the
			// stored time becomes 00:00.
			at.add(Calendar.MINUTE, minutesAhead);
			PrefsHelper.setInt(prefix + "ds", dayBits, context);
			PrefsHelper.setInt(prefix + "hs", at.get(Calendar.HOUR_OF_DAY), context);
			PrefsHelper.setInt(prefix + "ms", at.get(Calendar.MINUTE), context);
			int before = ShadowToast.shownToastCount();
			// Runs synchronously on the test thread, so any toasts are already counted when it
			// returns.
			alarm.onReceive(context, new Intent(context, alarm.getClass()));
			// If the minute changed while onReceive ran, the stored time no longer matched "now",
			// so the loop writes fresh values and delivers again.
			if (Calendar.getInstance().get(Calendar.MINUTE) == now.get(Calendar.MINUTE))
				return ShadowToast.shownToastCount() - before;
		}
	}

	@Test
	public void scansOnlyWhenAutoScanIsOnOnAnEnabledDayAtTheChosenMinute() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.smstrojan";
		info.applicationInfo = new ApplicationInfo();
		shadowOf(context.getPackageManager()).installPackage(info);
		AppListDatabase db = new AppListDatabase(context);
		db.open();
		db.insert("BLACKAPP", 2, "com.example.smstrojan");
		db.close();
		// Monday 1 up to Sunday 64
		int today = 1 << ((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);

		// Nothing runs yet because the as preference has not been set.
		assertEquals(0, deliver(today, 0));
		PrefsHelper.setBoolean("as", true, context);
		// 127 sets all seven day bits, and masking out today leaves every other day on; on a
		// Wednesday (bit 4) this gives 123.
		assertEquals(0, deliver(127 & ~today, 0));
		// One minute off on either side must also not run.
		assertEquals(0, deliver(today, 1));
		assertEquals(0, deliver(today, -1));
		// Adding bit 1 (Monday) keeps today set, and on a Monday it changes nothing; the scan
		// shows two toasts.
		assertEquals(2, deliver(today | 1, 0));
		// The count 1 is concatenated to the prefix, matching the one black package installed
		// above.
		assertEquals(LocaleStrings.detectedPrefix + 1, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadAlarmRunsOnTheDownloadDaysNotTheUploadDays() throws Exception {
		// DAY_OF_WEEK runs from Sunday = 1, so Sunday gives (1+5)%7 = 6, i.e. 64, and Monday gives
		// 0, i.e. 1.
		int today = 1 << ((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
		PrefsHelper.setBoolean("down", true, context);
		// The upload days include today, yet the delivery below must stay silent because the
		// download days leave today out.
		PrefsHelper.setInt("Sync_up_ds", today, context);
		assertEquals(0, deliver(new AlarmSyncDown(), "Sync_down_", 127 & ~today, 0));
		// Upload days are cleared so the toast expected next can come only from the download days.
		PrefsHelper.setInt("Sync_up_ds", 0, context);
		assertEquals(1, deliver(new AlarmSyncDown(), "Sync_down_", today, 0));
	}
}
